package com.belmevia.sdk.lib.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.connectivity.ConnectivityHandler;
import com.belmevia.sdk.lib.connectivity.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.core.IConnectivityListener;
import com.belmevia.sdk.pub.services.notifier.Notifier;

/**
 * Observes a {@link ConnectivityHandler} and reconnects when the status
 * changes to {@link SCConnectivityStatus#Online}.
 */
public final class ConnectionGuard implements IConnectivityListener {

	private static ConnectionGuard instance = new ConnectionGuard();
	/**
	 * Minimum gap between two reconnects, in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
	 */
	private static long reconnectInterval = 30 * 1000;
	private boolean waiting = false;
	/**
	 * Zero on first use, so the first Online notification finds the interval long passed and
	 * reconnects at once.
	 */
	public long lastReconnectTime = 0;

	public Object waitLock = new Object();
	public Object stateLock = new Object();

	/**
	 * Starts monitoring the network connectivity.
	 * 
	 * @param handler
	 *            the connectivity handler to observe
	 */
	public static void start(ConnectivityHandler handler) {
		if (handler == null) {
			throw new IllegalArgumentException();
		}

		Ln.d("fc_onlinestatus", "ConnectionGuard.start()");

		handler.addListener(instance);
	}

	/**
	 * Stops monitoring the network connectivity.
	 * 
	 * @param handler
	 *            the observed connectivity handler
	 */
	public static void stop(ConnectivityHandler handler) {

		// Unlike start(), a null handler is not checked and throws NullPointerException.
		handler.removeListener(instance);
		Ln.d("fc_onlinestatus", "ConnectionGuard.stop()");
	}

	/**
	 * Wait to comply with reconnect interval.
	 * 
	 * @return true if it had to wait, false if the interval has already passed
	 */
	private boolean waitForReconnectInterval() {
		boolean ret = true;
		try {
			synchronized (waitLock) {
				long dt = System.currentTimeMillis() - this.lastReconnectTime;
				if (dt < reconnectInterval) {
					waiting = true;
					// Blocks the calling thread for the rest of the interval; with dt = 12000 it
					// waits 18000 ms. A notify on waitLock or an interrupt ends it early, and it
					// still reports true.
					try {
						waitLock.wait(reconnectInterval - dt);
					}
					finally {
						waiting = false;
					}
				}
				else {
					ret = false;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}
	

	@Override
	public final void onConnectivityRefresh(SCConnectivityStatus status) {

	}

	@Override
	public final void onConnectivityChanged(SCConnectivityStatus status) {		
		Ln.d("fc_onlinestatus", "ConnectionGuard.onConnectivityChanged() - %s", status);

		// only care about online-messages here:
		if (status != SCConnectivityStatus.Online) {
			return;
		}

		// A notification that arrives while another thread sits in the wait is dropped, so only
		// one thread goes on to reconnect per interval.
		synchronized (waitLock) {
			// we are already waiting - don't care about this notification:
			if (waiting)
				return;
		}

		// wait to comply with the reconnect interval; nothing to do if the
		// client is online after waiting.
		if (waitForReconnectInterval()) {
			// Only checked after a real wait; if the status is Online again by then, the reconnect
			// is skipped and lastReconnectTime stays unchanged.
			if (OnlineStatusDispatcher.getInstance().getCurrentStatus() == SCConnectivityStatus.Online) {
				Ln.d("fc_onlinestatus", "ConnectionGuard - Client is online after waiting for reconnection interval -> do nothing.");
				return;
			}
		}

		// Stamped before the voice check, so a reconnect blocked by an active call still starts a
		// new interval.
		lastReconnectTime = System.currentTimeMillis();
		Ln.d("fc_onlinestatus", "ConnectionGuard - reconnecting");

		// A reconnect is never started while voice is ready, which would otherwise cut an active
		// call.
		if (!C2CallServiceMediator.getInstance().isVoiceReady()) {
			boolean restart = C2CallServiceMediator.getInstance().reconnect(false);
			Ln.d("fc_onlinestatus", "reconnect() - result: %b", restart);
		}
		else {
			Ln.d("fc_onlinestatus", "ConnectionGuard - active call detected -> Reconnection blocked");
			return;
		}
	}

	public static boolean showOfflineToast(final Context context) {
		return showOfflineToast(context, null);
	}

	/**
	 * With a null handler the toast runs on the calling thread, which then must be able to show a
	 * Toast; otherwise it is posted to the handler.
	 */
	public static boolean showOfflineToast(final Context context, Handler handler) {
		boolean ret = true;

		if (Notifier.instance() != null) {

			Runnable runner = new Runnable() {

				@Override
				public void run() {
					try {
						if (OnlineStatusDispatcher.getInstance().getCurrentStatus() != SCConnectivityStatus.Online) {
							Notifier.instance().vibrate(context);

							final Toast toast = Toast.makeText(context, context.getString(R.string.sc_msg_offline), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			if (handler == null)
				runner.run();
			else
				handler.post(runner);

			// Read at return time, not when a posted runner executes, so the result and the toast
			// can disagree. Returns true when Notifier.instance() is null.
			ret = OnlineStatusDispatcher.getInstance().getCurrentStatus() != SCConnectivityStatus.Online;
		}

		return ret;
	}

}
