/*
 * Periodically renews the session and reloads offers on a repeating wakeup alarm. init cancels any
 * earlier alarm and schedules a new one that first fires two minutes later. Each broadcast is
 * ignored during the night window, or when the service mediator is absent or voice is ready.
 * Otherwise it takes a partial wake lock and starts a worker thread. The worker renews the session
 * on a connected active network, then reloads offers on success or invalidates the session on
 * failure, and releases the wake lock at the end.
 */
package com.belmevia.sdk.pub.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Pair;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.f.offers.core.MetaOfferProvider;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class SendOfferwallService extends BroadcastReceiver {
	
	/**
	 * In seconds when passed to init, which multiplies by 1000: 3480 gives 3 480 000 ms, or 58
	 * minutes.
	 */
	public static final int DEFAULT_SEND_OFFERWALL_INTERVAL = 3480;
	/**
	 * First and last hour of the nightly window in which alarm broadcasts are ignored; see
	 * isOffTime.
	 */
	public static final Pair<Integer, Integer> OFF_TIME = new Pair<Integer, Integer>(22, 7);
	
	private static SendOfferwallService __instance = null;
	
    private AlarmManager _alarmMgr;
    private PendingIntent _pendingIntent;
    private int _alarmInterval;
    private boolean _isInitialized = false;
    private final boolean _hasStarted;

    public static SendOfferwallService instance() {
    	if(__instance == null) {
    		__instance = new SendOfferwallService();
    	}
    	return __instance;
    }
    
    private class WorkerThread extends Thread {
    	
		public void run() {
			try {
				Ln.d("fc_offerwall", "SendOfferwallService: Alarm received");
				
				NetworkInfo fInfo = NetworkUtils.getActiveNetwork(C2CallSdk.instance().getContext());
				Ln.d("fc_offerwall", "SendOfferwallService - active network: %s", fInfo);
				
				// Without a connected active network nothing is renewed, and the next alarm tries
				// again.
				if(fInfo != null && fInfo.isConnected()) {
					boolean success = C2CallServiceMediator.getInstance().renewSession();
					Ln.d("fc_offerwall", "SendOfferwallService - renewed session. Success: %b", success);
					if(success) {
						Ln.d("fc_offerwall", "SendOfferwallService - reloading offers...");
						MetaOfferProvider.getInstance().reload(false);
						Ln.d("fc_offerwall", "SendOfferwallService - reloading offers... - done");
					} else {
						// A failed renewal invalidates the session instead of reloading offers.
						C2CallSessionHandler.instance().invalidateSession();
					}
				} else {
					Ln.d("fc_offerwall", "SendOfferwallService - not connected to NetworkInterface: %s", fInfo);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// cancel the alarm of the receiver, not this thread
				SendOfferwallService.this.stop();
			} finally {
				// Releases the wake lock that onReceive took before starting this thread.
				unlock();
			}
		
    	
    }
    }
    
    public static void lock() {
    	try {
    		if(C2CallServiceMediator.getInstance() != null && !C2CallServiceMediator.getInstance().isVoiceReady()) {
				WakeLockManager.getInstance().acquirePartial();
    		}
    	} catch (Exception e) {
    		Ln.e("fc_offerwall", "* * * Warning: SendOfferwallService - Error getting Lock: %s", e.getMessage());
    	}
    }

    boolean isOffTime() {
    	Time time = new Time();
    	time.setToNow();
    	// Hours 22 and 23 and 0 through 7 count as off-time: 23:15 and 07:59 are off, while 08:00
    	// and 21:59 are not.
    	boolean bOffTime = time.hour >= OFF_TIME.first || time.hour <= OFF_TIME.second;
    	Ln.d("fc_offerwall", " SendOfferwallService.isOffTime() - Local Time: %d:%d -> %b", time.hour, time.minute, bOffTime);
    	return bOffTime;
    }

    public static void unlock() {
    	// Uses the same condition as lock, so the release pairs with the acquire as long as voice
    	// readiness has not changed.
    	if(C2CallServiceMediator.getInstance() != null && !C2CallServiceMediator.getInstance().isVoiceReady()) {
				WakeLockManager.getInstance().releasePartial();
    	}
    }
    
    public SendOfferwallService() {
    	_hasStarted = false;
    }
    
    public SendOfferwallService init(Context context, int alarmInterval) {
    	Ln.d("fc_offerwall", "SendOfferwallService.init: %d", alarmInterval);
    	_isInitialized = false;
    	// Cancels the previous alarm and releases the lock before rescheduling, so repeated init
    	// calls leave a single alarm.
    	stop();
    	_alarmInterval = alarmInterval;
    	_alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	
        Intent intent = new Intent(context, SendOfferwallService.class);
        _pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Wakeup alarm on elapsed realtime: the first run comes 120 000 ms (two minutes) after
        // init, then one every _alarmInterval * 1000 ms, e.g. 3 480 000 ms for 3480.
        _alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 120000L, _alarmInterval * 1000, __instance._pendingIntent);
        _isInitialized = true;
        Ln.d("fc_offerwall", "SendOfferwallService.init... - done");
        return this;
    }

    public boolean isInitialized() {
    	return _isInitialized;
    }
    
    public void stop() {
    	try {
    		unlock();
	    	// Before init there is no alarm manager, so only the lock release happens.
	    	if(_alarmMgr != null) {
	            _alarmMgr.cancel(_pendingIntent);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Ln.d("fc_offerwall", " SendOfferwallService.onReceive()");
    	// The night check comes first, so during off-time no lock is taken and no network work
    	// starts.
    	if(isOffTime()) {
    		Ln.d("fc_offerwall", "SendOfferwallService.onReceive() - off-time -> ignore");
    		return;
    	}

    	// Uses the same condition as lock and unlock, so the lock taken here is released by the
    	// worker.
    	if(C2CallServiceMediator.getInstance() != null && !C2CallServiceMediator.getInstance().isVoiceReady()) {
			try {
				lock();
				// The lock is taken on the broadcast thread before the worker starts, so the
				// device stays awake after onReceive returns.
				new WorkerThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
    	}
    	Ln.d("fc_offerwall", "* * * Warning: SendOfferwallService.onReceive() - FriendCallerService not connected or running call -> ignore");
    }
    
    
}
