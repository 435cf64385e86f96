package com.belmevia.sdk.lib.lifecycle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.annotations.SCConnectionIndependent;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.SimpleLock;

/**
 * Manages {@link LoginService} to reflect the current visibility state of the
 * app's Activities.
 */
public final class VisibilityManager  {

	static private VisibilityManager instance = new VisibilityManager();
	
	public static VisibilityManager getInstance() {
		return instance;
	}
	
	/**
	 * Activates (true) / Deactivates (false) this manager to start / stop
	 * services when visibility changes.
	 * 
	 * @param enabled
	 *            whether services are started / stopped on visibility changes
	 */
	public final void setStartStopServicesEnabled(boolean enabled) {
		Ln.d("fc_tmp", "VisibilityManager.enableStartStopServices() - %b", enabled);
		startStopServicesEnabled = enabled;
	}

	public final boolean isVisible() {
		return visible;
	}

	private boolean startStopServicesEnabled = true;

	private boolean visible = false;

	private long lastVisibleTime = 0;

	private Class<?> foregroundClass = null;

	private final SimpleLock refreshLock = new SimpleLock();

	public final void setVisibility(Class<?> targetClass, boolean visible) {
		Ln.d("fc_tmp", "VisibilityManager.setVisibility() - %b - %s", visible, targetClass);

		// Fires only on a hidden-to-visible change after at least one earlier hide recorded a
		// time; the first show after start never refreshes.
		if (!this.visible && visible && lastVisibleTime > 0) {
			long dt = System.currentTimeMillis() - lastVisibleTime;

			// only refresh if the application is back visible after at least 1
			// second
			if (dt > 1000) {
				Ln.d("fc_tmp", "Talkbox comes to foreground... %s", targetClass);
				// A null class or a refresh still running counts as active, so no second
				// RefreshThread starts while one runs. Incoming-call and callbar screens also
				// block it.
				boolean isActiveCall = (targetClass != null && !refreshLock.isTrue()) ? 
							(SCIncomingCallFragmentActivity.class.isAssignableFrom(targetClass) || SCCallbarFragmentActivity.class
							.isAssignableFrom(targetClass))
						: true;
				
				if (isActiveCall) {
					Ln.d("fc_tmp", "VisibilityManager - Block refershing! - lock: %b; class: %s", refreshLock.isTrue(), targetClass);
				}
				else {
					if(targetClass != null)
						new RefreshThread(targetClass).start();
				}
			}
		}

		this.visible = visible;

		// targetClass must not be null here, or this throws NullPointerException even though the
		// checks above allow null.
		if (targetClass.isAnnotationPresent(SCConnectionIndependent.class)) {
			// Connection-independent screens still stamp the time so a later return is measured
			// from them.
			lastVisibleTime = System.currentTimeMillis();
			Ln.d("fc_tmp", "VisibilityManager.setVisibility() - class is connection-indpendent (don't start services): %s", targetClass);
		}
		else {
			if (startStopServicesEnabled) {
				if (visible) {
					foregroundClass = targetClass;
					LoginService.getInstance().startServices(C2CallSdk.instance().getContext());
				}
				else {
					lastVisibleTime = System.currentTimeMillis();
					// Going invisible stops the services, the Wi-Fi guard after the default
					// registration interval.
					LoginService.getInstance().stopServices(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
				}
			}

			Ln.d("fc_tmp", "Talkbox in foreground: %b - %s", this.visible, foregroundClass);	
		}
	}

	/**
	 * An event that reaches the app while it is in the background brings fresh data, so the
	 * refresh on coming back is measured from it, as from the last hide.
	 */
	public final void onEventReceived() {
		if (!visible && lastVisibleTime > 0) {
			lastVisibleTime = System.currentTimeMillis();
		}
	}

	private final class RefreshThread extends Thread {

		private final Class targetClass;

		public RefreshThread(Class targetClass) {
			this.targetClass = targetClass;
		}

		@Override
		public void run() {
			try {
				// Set on the worker thread, so setVisibility can briefly see it unset and start a
				// second thread.
				refreshLock.setValue(true);
				if (targetClass != null) {
					Ln.d("fc_tmp", "Talkbox register after being back in front.... %s", targetClass);

					if (SipMediator.getSipHandler() != null)
						SipMediator.getSipHandler().register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
				}

				C2CallServiceMediator.getInstance().refreshFriends();
				C2CallServiceMediator.getInstance().refreshUserCredit();
				C2CallServiceMediator.getInstance().refreshCallHistory();
				C2CallServiceMediator.getInstance().refreshMessageHistory();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				// Always cleared, even when a refresh throws, so later foreground events can
				// refresh again.
				refreshLock.setValue(false);
			}
		}
	}
}
