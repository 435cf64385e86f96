/*
 * A singleton arms a repeating ELAPSED_REALTIME_WAKEUP alarm whose broadcast comes back to this
 * receiver. Each broadcast takes a partial wake lock and starts a RenewThread. The thread skips
 * renewal when offline, otherwise asks C2CallServiceMediator to renew, and calls invalidateSession
 * when that fails. The thread always releases the lock. init can be called again to change the
 * interval, since it cancels the previous alarm first.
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
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;

/**
 * Renews the API session every interval seconds through a repeating alarm, so it does not expire
 * while the services run. A failed renewal invalidates the stored session, and the next login
 * asks the server for a new one.
 */
public class SessionGuard extends BroadcastReceiver {

	private static SessionGuard __instance = null;

	private AlarmManager _alarmMgr;
	private PendingIntent _pendingIntent;
	private int _alarmInterval;
	private boolean _isInitialized = false;

	public static SessionGuard instance() {
		if(__instance == null) {
			__instance = new SessionGuard();
		}
		return __instance;
	}

	private class RenewThread extends Thread {
		private final Context _context;

		public RenewThread(Context context) {
			_context = context;
		}

		public void run() {
			try {
				// An offline device skips the attempt rather than failing it, so the stored
				// session is not invalidated only for lack of network.
				if(!NetworkUtils.isNetworkConnected(_context)) {
					Ln.d("fc_session", "SessionGuard - not connected -> skip renewal");
					return;
				}
				boolean success = C2CallServiceMediator.getInstance().renewSession();
				Ln.d("fc_session", "SessionGuard - renewed session. Success: %b", success);
				if(!success) {
					// Only an explicit false invalidates; an exception is printed and leaves the
					// session as it was.
					C2CallSessionHandler.instance().invalidateSession();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally so the lock taken in onReceive is released on every path, including
				// the early return and exceptions.
				WakeLockManager.getInstance().releasePartial();
			}
		}
	}

	public SessionGuard() {
	}

	public SessionGuard init(Context context, int alarmInterval) {
		Ln.d("fc_session", "SessionGuard.init: %d", alarmInterval);
		// False until the alarm is armed, so an exception while arming leaves isInitialized()
		// false.
		_isInitialized = false;
		stop();
		_alarmInterval = alarmInterval;
		_alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SessionGuard.class);
		// The component and request code are the same on each call, so FLAG_UPDATE_CURRENT reuses
		// one PendingIntent and the new alarm replaces the old one instead of adding a second.
		_pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Seconds become milliseconds in long arithmetic to avoid int overflow; with 600 the first
		// renewal comes 600,000 ms after init, then one every 600,000 ms.
		_alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + _alarmInterval * 1000L, _alarmInterval * 1000L, _pendingIntent);
		_isInitialized = true;
		return this;
	}

	public boolean isInitialized() {
		return _isInitialized;
	}

	public void stop() {
		Ln.d("fc_session", "SessionGuard: stop");
		try {
			// Before the first init nothing is set, so stop() does nothing; it never resets
			// isInitialized.
			if(_alarmMgr != null && _pendingIntent != null) {
				_alarmMgr.cancel(_pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Keeps the device awake until the renewal thread is done; onReceive must return quickly.
		WakeLockManager.getInstance().acquirePartial();
		// onReceive uses no instance fields, so it behaves the same on whichever instance receives
		// the broadcast.
		new RenewThread(context).start();
	}
}
