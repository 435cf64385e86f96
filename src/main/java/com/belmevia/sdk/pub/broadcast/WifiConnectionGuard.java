/*
 * Keeps a repeating wake-up alarm that broadcasts to this receiver while the device sleeps. Each
 * broadcast takes a timed partial wake lock and starts a thread. If Wi-Fi is enabled, that thread
 * asks for it to be connected. It then releases the partial and Wi-Fi locks, unless a voice call
 * was up. The shared instance holds the alarm manager and pending intent, and init cancels any
 * earlier alarm through stop, so calling init again replaces the schedule instead of adding one.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;

import java.util.concurrent.TimeUnit;

/**
 * Heartbeat that wakes the device every interval seconds and makes sure an enabled Wi-Fi is
 * connected, so the SIP registration is not lost while the device sleeps.
 */
public class WifiConnectionGuard extends BroadcastReceiver {

	/**
	 * Created on the first call to instance() and shared with initInstance.
	 */
	private static WifiConnectionGuard __instance = null;

	/**
	 * Null until init runs, so stop does nothing before the first init.
	 */
	private AlarmManager _alarmMgr;
	private PendingIntent _pendingIntent;
	/**
	 * In seconds; init multiplies it by 1000L, so 60 gives a first alarm 60000 ms from now, then
	 * one every 60000 ms, without int overflow.
	 */
	private int _alarmInterval;
	private boolean _isInitialized = false;

	public static WifiConnectionGuard instance() {
		if(__instance == null) {
			__instance = new WifiConnectionGuard();
		}
		return __instance;
	}

	public static WifiConnectionGuard initInstance(Context context, int alarmInterval) {
		instance().init(context, alarmInterval);
		return __instance;
	}

	/**
	 * Runs the check off the receiver's thread so onReceive returns at once; the wake lock taken
	 * there keeps the CPU up meanwhile.
	 */
	private class HeartbeatThread extends Thread {
		private final Context _context;

		public HeartbeatThread(Context context) {
			_context = context;
		}

		public void run() {
			// During a call the call's own locks stay as they are.
			final boolean inCall = C2CallServiceMediator.isVoiceReady();
			try {
				WifiManager wifi = (WifiManager)_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// With Wi-Fi off nothing is tried, but the finally block still releases the locks.
				if(wifi != null && wifi.isWifiEnabled()) {
					boolean connected = NetworkUtils.ensureWifiConnected(_context);
					Ln.d("fc_wifi", "WifiConnectionGuard - heartbeat, wifi connected: %b", connected);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// inCall is read when the thread starts, before the Wi-Fi work.
				if(!inCall) {
					WakeLockManager.getInstance().releasePartial();
					WakeLockManager.getInstance().releaseWifi();
				}
			}
		}
	}

	public WifiConnectionGuard() {
	}

	public WifiConnectionGuard init(Context context, int alarmInterval) {
		Ln.d("fc_wifi", "WifiConnectionGuard.init: %d", alarmInterval);
		// Stays false if anything below throws, and reads false while the alarm is rescheduled.
		_isInitialized = false;
		stop();
		_alarmInterval = alarmInterval;
		_alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WifiConnectionGuard.class);
		// Same component and request code each time, so FLAG_UPDATE_CURRENT yields a matching
		// PendingIntent.
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME_WAKEUP fires even in deep sleep; the first alarm is one interval out,
		// not immediate.
		_alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + _alarmInterval * 1000L, _alarmInterval * 1000L, _pendingIntent);
		_isInitialized = true;
		return this;
	}

	public boolean isInitialized() {
		return _isInitialized;
	}

	public void stop() {
		Ln.d("fc_wifi", "WifiConnectionGuard: stop");
		try {
			if(_alarmMgr != null && _pendingIntent != null) {
				_alarmMgr.cancel(_pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm keeps the device awake only until onReceive returns, so the partial lock that
		// the thread releases is taken here.
		WakeLockManager.getInstance().acquirePartialTimed(TimeUnit.SECONDS.toMillis(120));
		// The 120 s timeout lets the lock lapse even if the thread never reaches its release.
		new HeartbeatThread(context).start();
	}
}
