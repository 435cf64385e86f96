/*
 * Keeps one shared set of locks for the app: a screen-bright full lock, a partial CPU lock, a
 * proximity screen-off lock and two Wi-Fi locks. init must run first; it stores the system
 * managers and the application context, and probes by reflection whether the proximity lock level
 * is supported. Each acquire/release pair works on its own field, and the full, partial and Wi-Fi
 * locks are non-reference-counted, so one release frees each of them. The acquire and release
 * methods are synchronized on the singleton, and each one only logs when its manager is unset.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This class provides high level access to system wide wake locks such as partial (screen off) or full wake lock (screen on).<br><br>
 * The class automatically determines if a mode (such as proximity) is supported and supports several modes at the same time.
 * 
 */
public final class WakeLockManager {
	/**
	 * Created eagerly; the manager fields below stay null until init runs.
	 */
	private static WakeLockManager instance=new WakeLockManager();
	private PowerManager powerManager=null;
	private WifiManager wifiManager=null;
	private PowerManager.WakeLock fullWakeLock=null;
	private PowerManager.WakeLock brightWakeLock=null;
	private PowerManager.WakeLock partialWakeLock=null;
	private PowerManager.WakeLock proximityWakeLock=null;
	private WifiManager.WifiLock wifiLock=null;
	private WifiManager.WifiLock wifiHighPrefLock = null;
	/**
	 * Proximity wake lock level, or null when it is unsupported or probing failed.
	 * acquireProximity and releaseProximity do nothing while it is null.
	 */
	private Integer proximityLevel=null;
	/**
	 * Cache for getWifiHighPrefMode: null means not looked up yet, and -1 means the constant was
	 * not found.
	 */
	private Integer wifiHighPrefMode=null;
	/**
	 * Weak so this manager does not keep the context alive; acquireProximity needs it to read the
	 * preference.
	 */
	private static WeakReference<Context> appContext = null;
	
	
	public static WakeLockManager getInstance() {
		return instance;
	}
	
	/**
	 * Each call re-reads the managers and probes proximity support again. A reflection failure is
	 * printed and leaves proximityLevel null.
	 */
	public final void init(Context context) {
		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);		
		appContext = new WeakReference<Context>(context.getApplicationContext());
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		try {
			if (null != powerManager) {
				// Before API 17, support is read as a bitmask: the level counts as supported when
				// its bit is set in getSupportedWakeLockFlags. From API 17 on,
				// isWakeLockLevelSupported answers for the level directly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					proximityLevel=null;
					Method method=powerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
					int wakeLockFlags = (Integer)method.invoke(powerManager);

					Field proxyLock = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
					int proxyLockFlag = (Integer) proxyLock.get(null);
					if ((wakeLockFlags & proxyLockFlag) != 0) {
						proximityLevel = proxyLockFlag;
					}
					else {
						proximityLevel = null;
					}
				}
				else {
					proximityLevel = null;
					final Field field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
					final Integer proxyLockFlag = (Integer)field.get(null);
					
					final Method method = powerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported", Integer.TYPE);
					final boolean isProximitySupported = (boolean) (Boolean)method.invoke(powerManager, proxyLockFlag);
					proximityLevel = isProximitySupported == false ? null : proxyLockFlag;									
				}
			}		
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true when a proximity lock is held, whether newly acquired or already held, and also
	 * on an exception. Returns false when init was not called or proximity is unsupported. It also
	 * returns false when the preference (default true) is off, and then a full screen lock is
	 * taken instead.
	 */
	public final synchronized boolean acquireProximity() {
		boolean res = false;
		if(null == powerManager || appContext.get() == null) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(proximityLevel==null) {
				//Proximity not supported.
			}
			else {
				try {
					final Context context = appContext.get();
					final String proximityPreference = context.getString(R.string.key_callProximityLock);
					final SharedPreferences settings = SettingsStore.getPreferences(context);
					final boolean proximityEnabled = settings.getBoolean(proximityPreference, true);
					
					if(!proximityEnabled) {
						Ln.d("fc_wakelock", "Proximity enbled: %b", proximityEnabled);
						getInstance().acquireFull();
					}
					else if (null != proximityWakeLock && proximityWakeLock.isHeld()) {
						res = true;
					}
					else {					
						proximityWakeLock = powerManager.newWakeLock(proximityLevel, "friendcaller.proximity");
						if(null != proximityWakeLock) {
							proximityWakeLock.acquire();
							res = true;
							Ln.d("fc_wakelock", "Proximity - aquired");
						}
						else {
							Ln.d("error", "***ProximityLock is null!");
						}
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					res = true;
				}
				
			}
		}		
		return res;
	}
	
	/**
	 * Passes -1, which acquireFullTimed treats as no timeout.
	 */
	public final synchronized void acquireFull() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			acquireFullTimed(-1);
		}
	}
	
	/**
	 * Replaces any earlier full lock by releasing it first. A positive duration lets the system
	 * drop the lock after that many milliseconds; zero or a negative value holds it until
	 * releaseFull.
	 */
	public final synchronized void acquireFullTimed(long durationMillis) {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {	
			releaseFull();
	        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
	        // keeping it on.
	        fullWakeLock=powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP), "friendcaller.full");
			fullWakeLock.setReferenceCounted(false);

			if(durationMillis > 0) {
				if(!fullWakeLock.isHeld()) {
					fullWakeLock.acquire(durationMillis);
				}
			}
			else
				fullWakeLock.acquire();		
			Ln.d("fc_wakelock", "Full - aquired");
		}
	}
	
	/**
	 * Looks up WIFI_MODE_FULL_HIGH_PERF among the public fields, so the code still runs where that
	 * constant is missing. Setting -1 before the search caches a miss, so it is not retried.
	 */
	private int getWifiHighPrefMode() {
		if(null != wifiHighPrefMode)
			return wifiHighPrefMode;
		try {
			wifiHighPrefMode = -1;	
			Field[] fields = WifiManager.class.getFields();
	        for (Field f : fields) {
	        	if(f.getName().equals("WIFI_MODE_FULL_HIGH_PERF")) {
	       			wifiHighPrefMode =  f.getInt(null);
	       			break;
	        	}
	        }			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
		return wifiHighPrefMode;
	}
	
	/**
	 * Returns the high-performance mode when it was found, otherwise 1.
	 */
	private int resolveWifiLockMode(boolean highPerf) {
		try {
			int highPrefMode = getWifiHighPrefMode();
			return highPrefMode < 0 ? 1 : highPrefMode;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * The earlier lock is released first, so at most one is held and a single releaseWifiHighPref
	 * frees it.
	 */
	public final synchronized void acquireWifiHighPref() {
		if(null == wifiManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			releaseWifiHighPref();
			wifiHighPrefLock=wifiManager.createWifiLock(resolveWifiLockMode(true), "friendcaller.wifihighpref");
			wifiHighPrefLock.setReferenceCounted(false);
			wifiHighPrefLock.acquire();
			Ln.d("fc_wakelock", "WifiHighPref - aquired");
		}
	}

	public final synchronized void acquireWifi() {
		if(null == wifiManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			releaseWifi();
			wifiLock=wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "friendcaller.wifi");
			wifiLock.setReferenceCounted(false);
			wifiLock.acquire();
			Ln.d("fc_wakelock", "Wifi - aquired");
		}
	}

	/**
	 * A timeout of 0 holds the partial lock until releasePartial.
	 */
	public final synchronized void acquirePartial() {
		acquirePartialTimed(0);
	}
	
	public final synchronized void acquirePartialTimed(long timeout) {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			// Only acquires when no partial lock is held; a second call, even with another timeout,
			// keeps the first lock.
			if (null == partialWakeLock || !partialWakeLock.isHeld()) {
				partialWakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "friendcaller.partial");
				partialWakeLock.setReferenceCounted(false);
				if (timeout>0)
					partialWakeLock.acquire(timeout);
				else
					partialWakeLock.acquire();
				Ln.d("fc_wakelock", "Partial - aquired");
			}
		}
	}
	
	/**
	 * Skipped when proximity is unsupported, since no proximity lock is created in that case.
	 */
	public final synchronized void releaseProximity() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(proximityLevel != null && proximityWakeLock != null) {
				proximityWakeLock.release();
				proximityWakeLock=null;
				Ln.d("fc_wakelock", "Proximity - released");
			}
		}
	}
	
	public final synchronized void releaseWifi() {
		if(null == wifiManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(wifiLock != null) {
				wifiLock.release();
				wifiLock=null;
				Ln.d("fc_wakelock", "Wifi - released");
			}
		}
	}
	
	public final synchronized void releaseWifiHighPref() {
		if(null == wifiManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(wifiHighPrefLock != null) {
				wifiHighPrefLock.release();
				wifiHighPrefLock=null;
				Ln.d("fc_wakelock", "HighPref - released");
			}
		}
	}
	

	/**
	 * Clearing the field makes a second call, or the release step inside acquireFullTimed, do
	 * nothing.
	 */
	public final synchronized void releaseFull() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(fullWakeLock!=null) {
				fullWakeLock.release();
				fullWakeLock=null;
				Ln.d("fc_wakelock", "Full - released");
			}
		}
	}
	
	private synchronized void releaseBright() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if(brightWakeLock!=null) {
				brightWakeLock.release();
				brightWakeLock=null;
				Ln.d("fc_wakelock", "Brignt - released");
			}
		}
	}	

	public final synchronized void releasePartial() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			if (partialWakeLock!=null ) {
				partialWakeLock.release();
				partialWakeLock=null;
				Ln.d("fc_wakelock", "Partial - released");
			}					
		}
	}
	
	/**
	 * Covers the full, partial, bright and plain Wi-Fi locks; the proximity and high-performance
	 * Wi-Fi locks need their own release calls.
	 */
	public final synchronized void releaseAll() {
		if(null == powerManager) {
			Ln.d("error", "WakeLockExtra is not initialized!");
		}
		else {
			releaseFull();
			releasePartial();
			releaseBright();
			releaseWifi();
		}
	}
}
