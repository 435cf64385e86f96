/*
 * Keeps the SIP registration alive by re-registering on a repeating wakeup alarm. init stores the
 * interval, builds a broadcast PendingIntent aimed at this receiver and subscribes to connectivity
 * status from the settings. The alarm starts only when the status first turns Online. Each alarm
 * broadcast starts a thread that, while the network is connected, holds wake locks and
 * re-registers with a timeout longer than the alarm period. It then reconnects if the registration
 * fails or the client is still offline.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.data.IDataChangedListener;

public class RegistrationGuard extends BroadcastReceiver implements IDataChangedListener<SCConnectivityStatus> {
	
	public static int DEFAULT_REGISTRATION_INTERVAL = 360;
	
	private static RegistrationGuard __instance = null;
	
	/**
	 * Wall-clock time of the last handleRegister that reached the SIP handler, successful or not;
	 * it starts at class load time.
	 */
	private static long _lastRegistrationTime = System.currentTimeMillis();
	
    private AlarmManager _alarmMgr;
    private PendingIntent _pendingIntent;
    private int _alarmInterval;
    private boolean _isInitialized = false;
    private boolean _hasStarted = false;
    private boolean _isFirstRegister = true;
    
    public static RegistrationGuard instance() {
    	if(__instance == null) {
    		__instance = new RegistrationGuard();
    	}
    	return __instance;
    }
    
    public static RegistrationGuard initInstance(Context context, int alarmInterval) {
    	instance().init(context, alarmInterval);
    	return __instance;
    }

    private class RegistrationThread extends Thread {
    	private final Context _context;
    	
    	public RegistrationThread(Context context) {
    		_context = context;
    	}
    	
		public void run() {
			try {
				// Skips registering while offline; the alarm keeps repeating, so the next tick
				// tries again.
				boolean isConnected = NetworkUtils.isNetworkConnected(_context);
				Ln.d("fc_wifi", "RegistrationGuard: - Alarm received; isConnected: %b", isConnected);
				if (isConnected) {
					lock();
					// Alarm broadcasts arrive at a receiver object the system creates, so the
					// worker calls handleRegister on the singleton, whose interval init has set.
					RegistrationGuard.instance().handleRegister();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				unlock();
			}
			
		}
    }
    
    public static void lock() {
    	try {
	    	// The partial CPU and Wi-Fi locks are taken only when the mediator exists and voice is
	    	// not ready; failures are logged, not thrown.
	    	if(C2CallServiceMediator.getInstance() != null && !C2CallServiceMediator.getInstance().isVoiceReady()) {
					WakeLockManager.getInstance().acquirePartial();
					WakeLockManager.getInstance().acquireWifi();
	    	}
    	} catch (Exception e) {
    		Ln.e("fc_wifi", "Error getting Lock: %s", e.getMessage());
    	}
    }

    public static void unlock() {
    	// Uses the same condition as lock, so the release matches the acquire as long as voice
    	// readiness has not changed in between.
    	if(C2CallServiceMediator.getInstance() != null && !C2CallServiceMediator.getInstance().isVoiceReady()) {
				WakeLockManager.getInstance().releasePartial();
				WakeLockManager.getInstance().releaseWifi();
    	}
    }
    
    public RegistrationGuard() {
    }
    
    public RegistrationGuard init(Context context, int alarmInterval) {
    	Ln.d("fc_wifi", "RegistrationGuard.init: %d", alarmInterval);
    	// Flags are reset and any earlier alarm cancelled before the new values are set, so after
    	// re-initialization the alarm waits for the next Online status.
    	_isInitialized = false;
    	_hasStarted = false;
    	_isFirstRegister = true;
    	stop();
    	// Intervals above 50 seconds are cut by 5 so the period stays below the register timeout:
    	// 360 becomes 355, with a timeout of 365. An interval of 50 or less stays as given, e.g.
    	// 30 with a timeout of 40.
    	_alarmInterval = alarmInterval > 50 ? alarmInterval - 5 : alarmInterval;
    	_alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RegistrationGuard.class);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent, so stop can cancel the
        // alarm with this object.
        _pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        _isInitialized = true;
        // Status updates arrive in onDataChanged, which starts the alarm.
        ServiceAccessor.getSettings().addDataChangedListener(this, true);
        Ln.d("fc_wifi", "RegistrationGuard.init - done.");
        return this;
    }

    public boolean isInitialized() {
    	return _isInitialized;
    }
    
    public void stop() {
    	Ln.d("fc_wifi", "RegistrationGuard: stop");
    	try {
    		unlock();
	    	// The alarm is cancelled only once init has set the alarm manager; before that, stop
	    	// only releases locks.
	    	if(_alarmMgr != null) {
	            _alarmMgr.cancel(_pendingIntent);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Registration runs on a new thread so onReceive returns at once.
    	new RegistrationThread(context).start();
    }
    
    private void handleRegister() {
    	try {
			Ln.d("fc_wifi", "+ + + + New Register... timeout: %d", _alarmInterval + 10);
            
			if(SipMediator.getSipHandler() != null) {
				// The timeout is 10 seconds longer than the alarm period, e.g. 355 + 10 = 365.
				boolean success = SipMediator.getSipHandler().register(_alarmInterval + 10, false);
				if(success && C2CallSessionHandler.instance().isSessionValid()) {
					// A successful register with a valid session can still leave the status not
					// Online. In that case a reconnect is requested, unless voice is ready, so
					// that a running call is not interrupted.
					if(OnlineStatusDispatcher.getInstance().getCurrentStatus() != SCConnectivityStatus.Online) {
						Ln.e("fc_wifi", "* * * Warting: Cient is offline after registration -> Falling back and reconnect!");
						
						if(!C2CallServiceMediator.getInstance().isVoiceReady()) {
							C2CallServiceMediator.getInstance().reconnect(false);
						} else {
							Ln.e("fc_wifi", "... there is an active call running -> block reconnect!");
						}
					}
				} else {
					Ln.e("fc_wifi", "* * *Connection lost!");
					// On failure or an invalid session, an offline event is published and a
					// reconnect started on a separate thread, so this worker does not wait for
					// them.
					new Thread() {
						public void run() {
							C2CallServiceMediator.getInstance().getDataProviders().onEvent(NotifyStatusChangeEvent.createOfflineEvent());
							C2CallServiceMediator.getInstance().reconnect(false);
						};
					}.start();
				}
				
	            Ln.d("fc_wifi", "+ + + + New Register... - done - success: %b", success);
				// Set after either branch, so it marks the last attempt, not the last success.
				_lastRegistrationTime = System.currentTimeMillis();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	@Override
	public void onDataChanged(SCConnectivityStatus newValue) {
		if(newValue != null) {
			// Starts the alarm at most once per init: only after init and only on Online. Other
			// statuses do nothing, and going offline does not stop the alarm.
			if(!_hasStarted && _isInitialized && newValue == SCConnectivityStatus.Online) {
				Ln.d("fc_wifi", "RegistrationGuard - Starting repeating alarm....");
		        // The elapsed-realtime wakeup alarm first fires 15 seconds after going Online and
		        // then every _alarmInterval seconds, e.g. 355 000 ms for an interval of 355.
		        _alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, (_alarmInterval * 1000), __instance._pendingIntent);
		        _hasStarted = true;
			}
		}
	}
}
