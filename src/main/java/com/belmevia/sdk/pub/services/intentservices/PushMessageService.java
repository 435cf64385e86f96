/*
 * Processes push messages that AdmService and GcmIntentService forward as an SCPushMessage extra.
 * IntentService runs each intent on its worker thread. A message is first checked for a push type
 * of alert or system info. It is then published as a PushEvent through C2CallServiceMediator and
 * routed to the IPushHandler registered in C2CallSdk, chosen by push type and, for alerts, by
 * message type. Every valid message is also logged to analytics as PushReceived.
 */
package com.belmevia.sdk.pub.services.intentservices;

import android.app.IntentService;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.PushEvent;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IPushHandler;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushMessageService extends IntentService {

    /**
     * Message type codes, carried as a numeric string in the mt field of alert pushes.
     */
    public static final int MESSAGE_TYPE_CHAT = 0;
    public static final int MESSAGE_TYPE_CALL_ME = 1;
    public static final int MESSAGE_TYPE_INCOMING_CALL = 2;

    /**
     * Push type codes; only ALERT and SINFO pass isMessageValid, so BADGE pushes are dropped.
     */
    public static final int PUSH_TYPE_ALERT = 0;
    public static final int PUSH_TYPE_SINFO = 1;
    public static final int PUSH_TYPE_BADGE = 2;

    public static final Pattern __creditPattern = Pattern.compile("FriendCaller Credit :\\s*(\\d+) Cent");
    /**
     * Skips two space-separated words and captures the rest minus its last three characters; for
     * example, "Call from Carol..." captures "Carol".
     */
    public static final Pattern __incomingCallPattern = Pattern.compile("[^ ]* [^ ]* (.*)...");

    public PushMessageService() {
        this(PushMessageService.class.getName());
    }

    public PushMessageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            Ln.d("fc_gcm", "GCM -- onHandleIntent()");
            SCPushMessage msg = intent.getParcelableExtra("FC_C2DM_MESSAGE");
            Ln.d("fc_gcm", "GCM -- %s", msg.toString());

            if (isMessageValid(msg)) {

                // The event is dispatched before any handler call, so mediator listeners see every
                // valid push even when no IPushHandler is set.
                dispatchEvent(msg);

                if (msg.getPushType() == PUSH_TYPE_SINFO) {
                    // System info pushes reach onSystemMessage only when a handler is registered;
                    // otherwise nothing beyond the dispatched event happens.
                    IPushHandler pHandler = C2CallSdk.instance().getPushHandler();
                    if (pHandler != null) {
                        pHandler.onSystemMessage(this, msg);
                    }
                } else if (msg.getPushType() == PUSH_TYPE_ALERT) {
                    handleAlertPush(msg);
                } else {
                    Ln.e("fc_gcm", "GCM -- Message is invalid (no credit and no alert) -> ignore!");
                }

                FlurryFacade.logEvent(AnalyticsEvent.PushReceived);
            } else {
                Ln.e("fc_gcm", "GCM -- Message is not valid -> ignore!");
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Failures while dispatching are printed and swallowed, so handler routing in onHandleIntent
     * still runs.
     */
    private void dispatchEvent(SCPushMessage msg) {
        try {
            PushEvent event = new PushEvent(msg, msg.getSource());
            C2CallServiceMediator.getInstance().dispatchEvent(event);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void handleAlertPush(SCPushMessage msg) {
        Ln.d("fc_gcm", "GCM -- handleAlertPush()");

        int messageType = 0;
        try {
            // A missing message type ends alert handling with no handler call.
            if (StringExtra.isNullOrEmpty(msg.getMessageType())) {
                Ln.e("fc_gcm", "GCM -- message type is null or empty: %s", msg.getMessageType());
                return;
            }
            messageType = Integer.parseInt(msg.getMessageType());
        } catch (Exception exc) {
            Ln.e("fc_gcm", "GCM -- malformed message type: %s", msg.getMessageType());
            // A non-numeric type falls back to 0, so for example mt "abc" is handled as a chat
            // message by onTextMessage.
            messageType = 0;
        }

        IPushHandler pHandler = C2CallSdk.instance().getPushHandler();
        if (pHandler == null) {
            Ln.w("fc_gcm", "* * * Warning: GCM -- no PushHandler set in C2CallSDK");
            return;
        }

        switch (messageType) {
        case MESSAGE_TYPE_CALL_ME:
            pHandler.onCallmeMessage(this, msg);
            break;
        case MESSAGE_TYPE_CHAT:
            pHandler.onTextMessage(this, msg);
            break;
        case MESSAGE_TYPE_INCOMING_CALL:
            String name = parseNameFromIncomingCallMessage(msg);
            pHandler.onIncomingCall(this, msg, name);
            break;
        default:
            Ln.e("fc_gcm", "GCM -- Unknown message type: %d", msg.getMessageType());
            break;
        }

    }

    private String parseNameFromIncomingCallMessage(SCPushMessage msg) {
        Matcher m = __incomingCallPattern.matcher(msg.getMessage());
        // If the text does not match, the whole message text is used as the caller name.
        if (!m.find()) {
            Ln.e("fc_gcm", "GCM -- IncomingCall message is malformed -> ignore! %d", m.groupCount());
            return msg.getMessage();
        }

        String caller = m.group(1);
        return caller;
    }

    private boolean isMessageValid(SCPushMessage msg) {
        // A null message, or a push type of BADGE or -1, fails here.
        return msg != null && (msg.getPushType() == PUSH_TYPE_ALERT || msg.getPushType() == PUSH_TYPE_SINFO);
    }

}
