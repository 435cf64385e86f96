/*
 * The Android service that keeps the SDK's connection running. It exposes the SDK's functions
 * through a binder backed by C2CallServiceSlave and forwards SIP events to bound clients through a
 * C2CallEventDispatcher registered on a static SipEventListener. The most recent instance is held
 * statically, and each new instance copies the stored credentials from the previous one. It runs
 * sticky: when the system restarts it with a null intent, it resets LoginService and tries an
 * automatic login on a background thread.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.connectivity.DigestUtils;
import com.belmevia.sdk.lib.sip.SipEventListener;
import com.belmevia.sdk.pub.core.AppStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;
import com.belmevia.sdk.pub.services.notifier.Notifier;

public class C2CallService extends Service {
    /**
     * Replaced by each newly constructed service and cleared in onDestroy.
     */
    private static C2CallService __instance                 = null;
    /**
     * Static, so one listener outlives any single service instance and is re-pointed at each new
     * dispatcher.
     */
    private static SipEventListener __sipListener  =  new SipEventListener();
    private final C2CallServiceSlave _slave;
    private final IC2CallService.Stub _binder;
    private final Handler _handler = new Handler();
    /**
     * _password holds the SHA-1 digest set by setPassword, and _rawPassword holds the plain text.
     */
    private String _email, _password, _rawPassword;
    private boolean _isInitialized = false;
    private C2CallEventDispatcher _eventDispatcher;

    public Handler getHandler() {
        return _handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Ln.d("fc_service",  "onBind()");
        return _binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Ln.d("fc_service",  "onCreate()");
        C2CallServiceMediator.getInstance().invalidateConnection();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {
        Ln.d("fc_service",  "onStartCommand() - %s / %d / %d", intent, flags, startId);
        Notifier.instance().clearNotifications(this);
        startForeground(0, null);
        Notifier.instance().appNotification(this, AppStatus.Started);

        // a null intent means the system restarted the service, so the main service is restarted as well
        if (intent == null) {
            // The restart work runs on its own thread, so onStartCommand returns without waiting
            // for the login.
            Thread t = new Thread() {
                @Override
                public void run() {
                    boolean startGuards;
                    // When preferences are not available yet, the guards default to true, the same
                    // value used when the preference is missing.
                    if (GlobalPrefs.getInstance() == null) {
                        Ln.w("fc_service", "* * * Warning- onStartCommand() - GlobalPref not initialized, yet");
                        startGuards = true;
                    } else {
                        startGuards = GlobalPrefs.getInstance().getBoolean("sc_services_started", true);
                    }
                    Ln.d("fc_service",  "onStartCommand() - restarting main service... - launch service guards: %b", startGuards);
                    Ln.d("fc_service",  "onStartCommand() - launch service guards: %b", startGuards);
                    // The login service is reset and stopped before autoLoginIfPossible;
                    // startGuards is passed for both of its flags.
                    LoginService.getInstance().reset();
                    LoginService.getInstance().stopNow();
                    LoginService.getInstance().autoLoginIfPossible(
                            C2CallSdk.instance().getContext()
                            , startGuards
                            , startGuards
                    );
                    Ln.d("fc_service",  "onStartCommand() - restarting main service - done.");
                }
            };
            t.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart arrives with the null intent handled above.
        return START_STICKY;
    }

    public void onDestroy() {
        Ln.d("fc_service",  "onDestroy()");
        super.onDestroy();
        // From here on, instance() returns null until a new service is constructed.
        __instance = null;
    }

    public void onLowMemory() {
        Ln.d("fc_service",  "onLowMemory()");
        super.onLowMemory();
    }

    public void onRebind(Intent intent) {
        Ln.d("fc_service",  "onRebind()");
        super.onRebind(intent);
    }

    public void onStart(Intent intent, int startId) {
        Ln.d("fc_service",  "onStart()");
        super.onStart(intent, startId);
    }

    public boolean onUnbind(Intent intent) {
        Ln.d("fc_service",  "onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * Credentials are copied from the previous instance before this one replaces it, so a
     * recreated service keeps them within the same process. Pending events on the shared SIP
     * listener are flushed before the new dispatcher is registered.
     */
    public C2CallService() {
        Ln.d("fc_service",  "FriendCallerService:<init>() - old instance: %s", __instance);
        if(__instance != null) {
            _email = __instance.getEmail();
            _password = __instance.getPassword();
            _rawPassword = __instance.getRawPassword();
        }
        __instance = this;
        _slave = new C2CallServiceSlave(this);
        _binder = new C2CallServiceBinder(_slave);
        _eventDispatcher = new C2CallEventDispatcher();
        __sipListener.flushEvents();
        __sipListener.registerDispatcher(_eventDispatcher);
    }

    /**
     * Returns null before the first service is constructed and after onDestroy.
     */
    public static C2CallService instance() {
        return __instance;
    }

    public void stop() {
        Ln.d("fc_service",  "stop()");
        stopSelf();
    }

    /**
     * Stores both the plain password and its SHA-1 digest; getPassword returns the digest and
     * getRawPassword returns the plain text.
     */
    public void setPassword(String password) {
        setRawPassword(password);
        _password = DigestUtils.digest(password, "SHA-1");
    }

    protected void setRawPassword(String password) {
        _rawPassword = password;
    }

    public String getRawPassword() {
        return _rawPassword;
    }

    public SipEventListener getSipListener() {
        return __sipListener;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public boolean isInitialized() {
        return _isInitialized;
    }

    public void setInitialized(boolean initialized) {
        this._isInitialized = initialized;
    }

    public C2CallEventDispatcher getEventDispatcher() {
        return _eventDispatcher;
    }

    public void setEventDispatcher(C2CallEventDispatcher dispatcher) {
        _eventDispatcher = dispatcher;
    }

    public String getPassword() {
        return _password;
    }
}
