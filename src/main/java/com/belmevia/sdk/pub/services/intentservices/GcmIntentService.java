/*
 * Handles Google Cloud Messaging callbacks delivered through GcmBaseService. A new registration is
 * persisted only after the device has been brought online and logged in. An unregistration is
 * cleared only if a registration is currently on record. Incoming messages are accepted only when
 * their sender matches the configured Google API project id. Their extras are then mapped onto an
 * SCPushMessage tagged with the GCM source and forwarded to PushMessageService. Error callbacks
 * only log, and recoverable errors leave the return value to the base class.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.lifecycle.LoginService;
import com.belmevia.sdk.lib.util.IntentUtils;
import com.belmevia.sdk.lib.util.NetworkUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.thirdparty.gcm.ConnectivityMonitor;
import com.belmevia.sdk.thirdparty.gcm.GcmBaseService;
import com.belmevia.sdk.thirdparty.gcm.GcmRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GcmStatus;

public class GcmIntentService extends GcmBaseService {

    public GcmIntentService() {
        // The base service is constructed with the sender id held by ConnectivityMonitor.
        super(ConnectivityMonitor.senderId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Ln.i("fc_gcm", "GcmIntentService.onRegistered() - Device registered: regId = %s", regId);
        
        // Login runs before the id is stored, so if the device cannot go online or log in, the
        // registration is not persisted locally.
        boolean success = startNetworkAndLogin();
        Ln.i("fc_gcm", "GcmIntentService.onRegistered() - login success: %s", success);
        if(success) {
            GcmRegistrar.storeRegistration(context, regId);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Ln.i("fc_gcm", "GcmIntentService.onUnregistered() - Device unregistered - regId = %s", regId);
        // Guards against unregister callbacks when nothing is on record, so clearRegistration runs
        // only for a known registration.
        if (GcmStatus.isRegistered(context)) {
            GcmRegistrar.clearRegistration(context, regId);
        } else {
            Ln.i("fc_gcm", "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Ln.i("fc_gcm", "Received message - ----- Intent -----\n%s\n---------", IntentUtils.dumpBundle(intent.getExtras()));

        String projectId = context.getString(R.string.sc_google_api_project_id);
        // An empty project id resource means no sender is configured, so every message is dropped.
        if(StringUtils.isEmpty(projectId)) {
            Ln.w("fc_gcm", "* * * Warning: GcmIntentService.onMessage() - No R.String.sc_google_api_project_id "
                 + "specified for project -> This message is not for us.");
            return;
        }
        else if(!projectId.equals(intent.getStringExtra("from"))) {
            Ln.w("fc_gcm", "* * * Warning: GcmIntentService.onMessage() - Sender ID mismatch (%s / %s) -> "
                 + "this message is not for us", intent.getStringExtra("from"), projectId);
            return;
        }
        else {
            Ln.d("fc_gcm", "GcmIntentService.onMessage() - Matching Sender ID (%s / %s) -> this message is for us",
                 intent.getStringExtra("from"), projectId);

            
            // Failures while building or forwarding the message are printed and swallowed, so a
            // malformed message does not escape this callback.
            try {
                SCPushMessage message = generateMessage(intent);
                Intent serviceIntent = new Intent(context, PushMessageService.class);
                // Uses the same extra key that AdmService uses and PushMessageService reads.
                serviceIntent.putExtra("FC_C2DM_MESSAGE", message);

                Ln.d("GcmMessage", "Message Receiver calling its service...");
                context.startService(serviceIntent);
                Ln.i("fc_gcm", "Message: " + intent.getExtras().toString());
                Ln.i("fc_gcm", "GCM: " + message.toString());
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Ln.i("fc_gcm", "Received deleted messages notification - %d", total);
    }

    @Override
    public void onError(Context context, String errorId) {
        Ln.i("fc_gcm", "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Ln.i("fc_gcm", "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Maps the short wire keys msg, uid, mid, mt, pt and ac onto the message. Only pt is converted
     * here; the message type stays a string and is parsed later by PushMessageService.
     */
    private static SCPushMessage generateMessage(Intent intent) {

        String message = intent.getStringExtra("msg");
        String userId = intent.getStringExtra("uid");
        String messageId = intent.getStringExtra("mid");
        String messageType = intent.getStringExtra("mt");
        String pushType = intent.getStringExtra("pt");
        String actionCode = intent.getStringExtra("ac");

        Ln.d("fc_gcm", "GcmIntentService.generateMessage()\n" + "\tac:%s\n" + "\tpt:%s\n" + "\tmt:%s\n" + "\tmid:%s\n"
             + "\tuid:%s\n" + "\tmsg:%s", actionCode, pushType, messageType, messageId, userId, message);

        // -1 marks a missing or non-numeric push type. For example, pt "1" gives 1, while pt "x"
        // or no pt gives -1, which PushMessageService rejects as invalid.
        int pt = -1;
        if(!StringUtils.isEmpty(pushType)) {
            try {
                pt = Integer.parseInt(pushType);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        Ln.d("fc_gcm", "USER_ID: %s", userId);
        SCPushMessage m = new SCPushMessage(SCEventSource.GCM);
        m.setMessage(message);
        m.setUid(userId);
        m.SetMid(messageId);
        m.setMessageType(messageType);
        m.setPushType(pt);
        m.setActionType(ActionType.fromWireName(actionCode));

        return m;
    }

    /**
     * Returns true when the device is already online, when a call is active, or when both Wi-Fi
     * and auto login succeed. Returns false when Wi-Fi fails, when login returns nonzero, or on
     * any exception.
     */
    private boolean startNetworkAndLogin() {
        boolean success = true;

        try {
            boolean isOnline = C2CallServiceMediator.getInstance().isOnline();
            if (isOnline) {
                Ln.d("fc_gcm", "GCM --startNetworkAndLogin - User is already online");
            } else if (ServiceAccessor.getCallState().isActive()) {
                Ln.d("fc_gcm", "GCM -- startNetworkAndLogin() - another call is currently active -> assume online");
            } else {
                // A Wi-Fi lock and a timed full wake lock of 60000 ms are taken before trying to
                // connect and log in.
                WakeLockManager.getInstance().acquireWifi();
                WakeLockManager.getInstance().acquireFullTimed(60000L);
                success = NetworkUtils.ensureWifiConnected(this);
                if (success) {
                    Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - starting FriendCaller Service");
                    LoginService.getInstance().start();

                    Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - auto login if possible...");
                    int result = LoginService.getInstance().autoLoginIfPossible(this, true, true);
                    Ln.d("fc_gcm", "GCM -- handleAlertIncomingCall() - auto login if possible... - done. (%b)", result);
                    // A result of 0 counts as a successful login and takes the timed wake lock
                    // again for 1 * 60 * 1000 = 60000 ms; any other value makes the whole call
                    // report failure.
                    if (result == 0) {
                        WakeLockManager.getInstance().acquireFullTimed(1 * 60 * 1000L);
                    } else {
                        success = false;
                    }
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            // On an exception the partial wake lock is released and the call reports failure, so
            // onRegistered does not store the id.
            WakeLockManager.getInstance().releasePartial();
            success = false;
        }
        return success;
    }
}
