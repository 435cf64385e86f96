/*
 * Receives Amazon Device Messaging callbacks. Registration changes are passed to
 * C2CallServiceMediator. Each incoming message is converted into an SCPushMessage tagged with the
 * ADM source and handed to PushMessageService, which does the actual processing. Registration
 * errors are only logged.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.IntentUtils;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCPushMessage;

public class AdmService extends ADMMessageHandlerBase {

    public AdmService() {
        super(AdmService.class.getName());
    }

    @Override
    protected void onRegistered(String regId) {
        Ln.d("fc_tmp", "AdmService.onRegistered() - new regid: %s", regId);
        // Passes the new registration id to the mediator together with the fixed arguments 1 and
        // 0.
        C2CallServiceMediator.getInstance().registerAps(1, 0, regId);
    }

    @Override
    protected void onUnregistered(String regId) {
        Ln.d("fc_tmp", "AdmService.onUnregistered() - regid: %s", regId);
        C2CallServiceMediator.getInstance().unregisterAps(regId);

    }

    @Override
    protected void onRegistrationError(String error) {
        Ln.d("fc_tmp", "AdmService.onRegistrationError() - error: %s", error);

    }

    @Override
    protected void onMessage(Intent intent) {
        Ln.d("fc_tmp", "AdmService.onMessage() - Message: %s\n------- END OF MESSAGE -----\n", IntentUtils.dumpBundle(intent.getExtras()));
        SCPushMessage message = SCPushMessage.createMessage(intent, SCEventSource.ADM);
        Intent serviceIntent = new Intent(this, PushMessageService.class);
        // The extra key must match the one PushMessageService reads in onHandleIntent; the message
        // is carried as a Parcelable extra.
        serviceIntent.putExtra("FC_C2DM_MESSAGE", message);
        Ln.d("fc_tmp", "Message Receiver calling its service...");
        // All further handling happens in PushMessageService, so this callback only builds and
        // forwards the message.
        startService(serviceIntent);

        Ln.i("fc_tmp", "Message: " + intent.getExtras().toString());
        Ln.i("fc_tmp", "ADM: " + message.toString());
    }

}
