/*
 * Brings up the client service, logs in, and starts or stops the background guards, all through
 * one process-wide singleton. start binds the C2CallServiceMediator service and blocks until
 * onConnected opens connectedLock. doLogin calls start when needed, sends the login, and blocks on
 * loginLock until LoginResultListener sees a true result from the media cache. It then registers
 * push services and can call startServices. Public entry points are synchronized on the instance,
 * while startServices and stopServices protect the guards and the delayed stop timer with
 * serviceLock; the shown callers take the instance monitor first and serviceLock second.
 */
package com.belmevia.sdk.lib.lifecycle;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.connectivity.ConnectivityHandler;
import com.belmevia.sdk.lib.connectivity.OnlineStatusDispatcher;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.incoming.IncomingCallListener;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.broadcast.SessionGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.adm.AdmManager;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.thirdparty.aws.FacebookSessionManager;
import com.belmevia.sdk.thirdparty.gcm.ConnectivityMonitor;

import java.util.Timer;
import java.util.TimerTask;

public final class LoginService implements IServiceListener {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static LoginService instance = new LoginService();
	public static LoginService getInstance() {
		return instance;
	}
	/*
	 * Members
	 */
	private final LoginResultListener dataListener = new LoginResultListener();
	/**
	 * Opened by onConnected while start has this service registered as a connection listener.
	 */
	private final SimpleLock connectedLock = new SimpleLock(false);
	/**
	 * Reset before each fresh login and opened by LoginResultListener on a true result.
	 */
	private final SimpleLock loginLock = new SimpleLock(false);
	/**
	 * Protects stopTimer and the starting and stopping of the guards, separately from the instance
	 * monitor.
	 */
	private final Object serviceLock = new Object();
	/**
	 * True only while doLogin runs; its finally block clears it on every exit.
	 */
	private boolean loggingIn = false;
    /**
     * Pending delayed stop of WifiConnectionGuard, or null when none is scheduled.
     */
    private Timer stopTimer = null;
	@Override
	public final void onConnected() {
		Ln.d("fc_tmp", "C2CallServiceManager::onConnected()");
		connectedLock.setValue(true);
	}
	@Override
	public final void onDisconnected() {

	}
	private LoginService() {
		super();
	}
	/*
	 * Client API
	 */
	public final synchronized boolean start() {
		boolean success = true;
		try { 
			Ln.d("fc_wifi", "C2CallServiceManager - start() - %s",  C2CallServiceMediator.getInstance());
			// Registered only for the duration of start; the finally block removes it even on
			// failure, so later connection events are not delivered here.
			C2CallServiceMediator.getInstance().addConnectionListener(this);
			// Cleared first, so a true left over from an earlier connection does not end the wait
			// early.
			connectedLock.setValue(false);
			Ln.d("fc_wifi", "C2CallServiceManager - isConnected() - %b",  C2CallServiceMediator.getInstance().isConnected());
			if(!C2CallServiceMediator.getInstance().isConnected()) {
				C2CallServiceMediator.getInstance().startService();
				C2CallServiceMediator.getInstance().bindService();
				Ln.d("fc_wifi", "C2CallServiceManager - wait...");
				connectedLock.waitUntilTrue(0);
				Ln.d("fc_wifi", "C2CallServiceManager - wait... - done");
			}		
			IncomingCallListener.resetInstance();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			C2CallServiceMediator.getInstance().removeConnectionListener(this);
		}
		return success;
	}
	/**
	 * Forgets the state of an earlier run (after a boot or a restart by the system), so the next
	 * start binds and logs in anew.
	 */
	public final synchronized void reset() {
		loggingIn = false;
		connectedLock.setValue(false);
		loginLock.setValue(false);
		// Cancels a pending delayed stop under serviceLock, the lock that stopServices and
		// startServices use for stopTimer.
		synchronized(serviceLock) {
			if(stopTimer != null) {
				stopTimer.cancel();
				stopTimer = null;
			}
		}
	}
	public final synchronized void stopNow() {
		stopServices(0);
	}
	public final void stopServices(int timeoutSeconds) {
		synchronized(serviceLock) {
			try {
				Ln.d("fc_wifi", "C2CallServiceManager.stopServices()");
				Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() - delay: %ds", timeoutSeconds);
				// Zero or negative stops the Wi-Fi guard at once; a positive value defers it, for
				// example 30 schedules the stop after 30000 ms and replaces any earlier pending
				// timer.
				if(timeoutSeconds <= 0) {				
					Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() -> stop now");
					WifiConnectionGuard.instance().stop();
				} else {
					if(stopTimer != null) {
						stopTimer.cancel();
					}
					stopTimer = new Timer();
					stopTimer.schedule(new TimerTask() {			
							@Override
							public void run() {
								WifiConnectionGuard.instance().stop();
							}
						}, timeoutSeconds * 1000);
				}
				// The other guards stop immediately, whatever the delay.
				RegistrationGuard.instance().stop();
				SessionGuard.instance().stop();
				OnlineStatusDispatcher.getInstance().shutdown();
				ConnectionGuard.stop(ConnectivityHandler.getInstance());
                C2CallServiceMediator.getInstance().stopInstantPresenceSubscribeThread();

				// Records in GlobalPrefs that services are down; startServices sets it back to
				// true.
				GlobalPrefs.getInstance().putBoolean("sc_services_started", false);
				
				Ln.d("fc_wifi", "C2CallServiceManager.stopServices() - done.");
			} catch(Exception e) {
				e.printStackTrace();
			}			
		}
	}

    private static int getHeartbeatInterval(Context context) {
        // Default used when the resource is missing, not numeric or unreadable.
        int interval = 30;

        try {
            if(context != null) {
                String strInterval = context.getString(R.string.sc_heartbeat_interval);
                if(StringUtils.isNumeric(strInterval)) {
                    interval = Integer.parseInt(strInterval);
                    // Clamped to at least 5: "3" gives 5, "45" stays 45. Text such as "abc", or a
                    // number too large for an int (parseInt throws), leaves 30.
                    interval = Math.max(5, interval);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return interval;
    }

	public final void startServices(Context ctx) {
        synchronized(serviceLock) {
            try {

                Ln.d("fc_wifi", "C2CallServiceManager.startServices() - context: %s", ctx);
                // Cancels a delayed stop still pending from stopServices, so it cannot stop the
                // Wi-Fi guard that is started again here.
                if(stopTimer != null) {
                    stopTimer.cancel();
                    stopTimer = null;
                }

                WifiConnectionGuard.initInstance(ctx, getHeartbeatInterval(ctx));
                RegistrationGuard.initInstance(ctx, RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);

                SessionGuard.instance().init(ctx, 9000);

                ConnectionGuard.start(ConnectivityHandler.getInstance());
                ConnectivityHandler.getInstance().start();
                OnlineStatusDispatcher.init(ServiceAccessor.getSettings(), ConnectivityHandler.getInstance());
                C2CallServiceMediator.getInstance().initInstantPresenceSubscribeThread();

                GlobalPrefs.getInstance().putBoolean("sc_services_started", true);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

	public final synchronized void shutdown() {
		try {
			C2CallServiceMediator.getInstance().logout();
			C2CallServiceMediator.getInstance().stopService();
			C2CallServiceMediator.getInstance().stopRunningThreads();
			ConnectionGuard.stop(ConnectivityHandler.getInstance());
			WifiConnectionGuard.instance().stop();
			WakeLockManager.getInstance().releaseAll();
            C2CallServiceMediator.getInstance().stopInstantPresenceSubscribeThread();

			// stopNow repeats the guard shutdown through stopServices with no delay and clears the
			// sc_services_started flag; connectedLock is then cleared, so the next start waits for
			// a new connection.
			stopNow();			
			connectedLock.setValue(false);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * True only when both the stored email and the stored password are non-null; a prefs failure
	 * counts as no credentials.
	 */
	public static boolean hasStoredCredentials() {
		boolean hasCredentials = false;

		try {
			String u = GlobalPrefs.getInstance().getString("sc_login_email", null);
			String p = GlobalPrefs.getInstance().getString("sc_login_password", null);
			hasCredentials = u != null && p != null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return hasCredentials;
	}
	
	public final synchronized int autoLogin(Context ctx) {
		// Auto-login with no license requirement and with services started after success.
		return autoLoginIfPossible(ctx, false, true);
	}
	
	public final synchronized int autoLoginIfPossible(Context ctx, boolean licenseRequired, boolean serviceAutostart) {
		// The caller sees 2 whenever no stored email and password pair exists, 1 on an exception,
		// and doLogin's code otherwise.
		int errorCode = 2;
		try {
			Ln.d("fc_wifi", "C2CallServiceManager.autoLoginIfPossible().... ");
			String u = GlobalPrefs.getInstance().getString("sc_login_email", null);
			String p = GlobalPrefs.getInstance().getString("sc_login_password", null);
			if(u != null && p != null) {
				Ln.d("fc_wifi", "autoLogin.... %s / %s", u, "***");
				errorCode = doLogin(ctx, u, p, licenseRequired, serviceAutostart);
				Ln.d("fc_wifi", "autoLogin.... - done: %d", errorCode);
			} else if (FacebookManager.isAvailable()) {
                FacebookSessionManager.getInstance();
                if(FacebookSessionManager.restoreSession(false)) {
                    Ln.d("fc_wifi", "autoLogin with facebook.... %s / %s", u, "***");
                    // the result is only logged, the returned code stays unchanged
                    int facebookResult = loginWithEmail(ctx, FacebookManager.getInstance().getAccessToken(), licenseRequired, serviceAutostart);
                    Ln.d("fc_wifi", "autoLogin with facebook.... - done: %d", facebookResult);
                }
            }
		} catch(Exception e) {
			e.printStackTrace();
			errorCode = 1;
		}
		return errorCode;
	}
	public final synchronized int login(Context ctx, String email, String password) {
		// Explicit login with no license requirement and with services started on success.
		return doLogin(ctx, email, password, false, true);
	}
	
	private synchronized int loginWithEmail(Context ctx, String email, boolean licenseRequired, boolean serviceAutostart) {
		// A null password makes doLogin take the Facebook login path, passing the given value as
		// the email argument.
		return doLogin(ctx, email, null, licenseRequired, serviceAutostart);
	}
	
	private synchronized int doLogin(Context ctx, String email, String password, boolean licenseRequired, boolean serviceAutostart) {
		int errorCode = 0;
		try {
			Ln.d("fc_wifi", "C2CallServiceManager - login() - %s",  C2CallServiceMediator.getInstance());
			loggingIn  = true;
			// Added before the login request so the result event is not missed; the finally block
			// removes it on every exit.
			ServiceAccessor.getMediaCache().addDataChangedListener(dataListener, false);
			Ln.d("fc_wifi", "C2CallServiceManager - login() - Provider : %s", ServiceAccessor.getMediaCache());
			if(!C2CallServiceMediator.getInstance().isConnected()) {
				Ln.d("fc_wifi", "C2CallServiceManager - not connected -> start()");
				// start blocks until the service reports it is connected.
				start();
			}
			boolean connAlive = C2CallServiceMediator.getInstance().register();
			Ln.d("fc_wifi", "C2CallServiceManager - login() - is sip connection alive: %b", connAlive);			
			// Already logged in with a live connection and a valid session: only the SIP handler
			// is set up, giving 0, or 14 if that throws; the finally block still runs on these
			// returns.
			if(C2CallServiceMediator.getInstance().isInitialized() && C2CallServiceMediator.getInstance().isLoggedIn() && connAlive && C2CallSessionHandler.instance().isSessionValid()) {
				try {
					Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler...");
					C2CallServiceMediator.getInstance().initSipHandler(licenseRequired);					
					Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler... - done.");
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					return 14;
				}								
			} else {
				Ln.d("fc_wifi", "C2CallServiceManager - new login required...");
				// Reset before the request, so a true left over from an earlier login does not
				// satisfy the wait below.
				loginLock.setValue(false);
				// An empty or null password, as judged by StringUtils.isEmpty, selects the
				// Facebook login with the email argument.
				if(StringUtils.isEmpty(password)) 
					errorCode = C2CallServiceMediator.getInstance().loginWithFacebook(email, 16L, licenseRequired);
				else
					errorCode = C2CallServiceMediator.getInstance().login(email, password, 16L, licenseRequired);
				
				// A non-zero code from the mediator is returned as is, without waiting.
				if(errorCode != 0) {
					Ln.e("fc_wifi", "C2CallServiceManager - Error: %d", errorCode);
					return errorCode;
				}
				// A login with a password drops any stored Facebook token and its expiry.
				if(password != null) {
					GlobalPrefs.getInstance().putString("sc_facebook_token", null);
					GlobalPrefs.getInstance().putLong("sc_facebook_token_expires", 0L);
				}
				Ln.d("fc_wifi", "C2CallServiceManager - wait for login...");
				// If no true result arrives within the timeout, the partial wake lock is released
				// and 1 is returned.
				boolean success = loginLock.waitUntilTrue(60000);

				Ln.d("fc_wifi", "C2CallServiceManager - wait for login... - done -- success: %b; account: %s", success, GlobalPrefs.getInstance().getString("sc_login_email", null));
				if (!success) {
					WakeLockManager.getInstance().releasePartial();
					return 1;
				}
				// Push registration failures are only logged and do not change the returned code.
				registerGcm(ctx);
				registerAdm(ctx);

                if(serviceAutostart)
                    startServices(ctx);
			}
		} catch(Exception e) {
			// Any exception gives 1 after the partial wake lock is released.
			e.printStackTrace();			
			WakeLockManager.getInstance().releasePartial();
			return 1;
		} finally {
			loggingIn = false;
			ServiceAccessor.getMediaCache().removeDataChangedListener(dataListener);
			Ln.d("fc_wifi", "C2CallServiceManager - login() done. %s",  C2CallServiceMediator.getInstance());
		}
		
		return errorCode;		
	}
	private static boolean registerGcm(Context ctx) {
		try {
			// Returns false on any exception from the registration.
			ConnectivityMonitor.getInstance().register(ctx);
			return true;
		} catch (Exception e) {
			Ln.w("* * * Error: C2CallServiceManager.registerGCM() - GCM could not be registered", e);
			return false;
		}
	}
	private static boolean registerAdm(Context ctx) {
		boolean result = false;
		// ADM is registered only where it is available; otherwise false is returned without
		// trying.
		boolean isAvailable = AdmManager.getInstance().isAvailable();
		Ln.d("fc_tmp", "c2CallServiceManager.registerADM() - available: %b", isAvailable);
		if(isAvailable) {
			try {
				result = AdmManager.getInstance().register(ctx);
			} catch (Exception e) {
				Ln.w("* * * Error: C2CallServiceManager.registerADM() - ADM could not be registered", e);
			}
		}
		return result;
	}

	private final class LoginResultListener implements IDataChangedListener {

		@Override
		public void onDataChanged(Object data) {
			// The data is cast to Boolean, so a payload of any other type throws here.
			handleLoginResult((Boolean)data);			
		}

		private synchronized void handleLoginResult(Boolean success) {
			Ln.d("fc_wifi", "OnInitializationFinished()");
			// Only true opens loginLock. A null result is logged and false is ignored, so doLogin
			// then waits out its timeout and returns 1.
			if(success == null) {
				Ln.d("fc_wifi", "OnInitializationFinished() - failed");
			} else if(success) {
				loginLock.setValue(true);
			}
		}
	}
}
