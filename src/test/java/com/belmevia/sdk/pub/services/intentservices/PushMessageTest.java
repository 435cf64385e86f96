/*
 * Covers three paths: push messages, connectivity changes and parceling. In the first, a chat push
 * goes through the GCM path and the Amazon ADM path to the board and the notification manager. A
 * GCM message from a foreign sender id is dropped on the way. In the second, connectivity
 * broadcasts are handed straight to ConnectivityChangedService while the shadow
 * ConnectivityManager's active network is switched. In the third, every push action type goes
 * through a Parcel. Host signs in, starts services and polls conditions until a time limit.
 */
package com.belmevia.sdk.pub.services.intentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.common.BaseNotification;
import com.belmevia.sdk.lib.connectivity.ConnectivityHandler;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.Host;

/** A push message: GCM's broadcast -> GcmIntentService, or ADM's -> AdmReceiver -> AdmService; then PushMessageService -> SCPushHandler -> the board. */
@RunWith(HostRunner.class)
public class PushMessageTest {

    @Test
    public void chatPushReachesTheBoard() throws Exception {
        // 0 is the result for a successful sign-in.
        assertEquals(0, Host.signIn("push@example.org", "secret1"));
        Application app = RuntimeEnvironment.getApplication();

        // a GCM message from another sender is not for the app
        app.sendBroadcast(gcm(app, "123456789", "gcm-1", "Bob: hi"));
        GcmIntentService gcm = Host.startService(GcmIntentService.class, 5000);
        // The service stopping itself marks the message as handled.
        Host.await("GCM message handled", 10000, () -> shadowOf(gcm).isStoppedBySelf());
        // No PushMessageService was started for the foreign message.
        assertNull(shadowOf(app).peekNextStartedService());

        // one from the app's own sender id (sc_google_api_project_id) is stored and notified
        app.sendBroadcast(gcm(app, app.getString(com.belmevia.sdk.R.string.sc_google_api_project_id), "gcm-2", "Bob: hello"));
        // GcmIntentService runs first and passes the message on to PushMessageService.
        Host.startService(GcmIntentService.class, 5000);
        Host.startService(PushMessageService.class, 10000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the foreign message raised none.
        Host.await("GCM message notified", 20000, () -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("Bob: hello", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // The board event is stored under the mid extra, here "gcm-2".
        assertEquals("Bob: hello", SCBoardEventData.dao().queryForId("gcm-2").getDescription());

        // what Amazon's push service delivers: an alert (pt 0) of a chat message (mt 0)
        Intent push = new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("pt", "0").putExtra("mt", "0").putExtra("uid", "c0ffee00c0ffee00c0ffee00c0ffee00")
                .putExtra("mid", "push-1").putExtra("msg", "Bob: see you at eight");
        app.sendBroadcast(push.setPackage(app.getPackageName()));
        Host.startService(AdmService.class, 5000);
        Host.startService(PushMessageService.class, 10000);

        // A lookup that throws counts as not stored yet, and polling goes on.
        Host.await("message on the board", 20000, () -> {
            try {
                return SCBoardEventData.dao().queryForId("push-1") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Bob: see you at eight", SCBoardEventData.dao().queryForId("push-1").getDescription());
    }

    /** Offline, then mobile data, then Wi-Fi comes up and the device drops mobile: the client is still online, on Wi-Fi. */
    @Test
    public void mobileDroppedForWifiStaysOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Created but not started: onHandleIntent is called on the test thread, so each change is
        // handled before the next step.
        ConnectivityChangedService service = Robolectric.buildService(ConnectivityChangedService.class).create().get();
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);

        // Starts offline: no active network and a Wi-Fi disconnect.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.onHandleIntent(connectivity(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED)));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        service.onHandleIntent(connectivity(mobile));
        assertEquals(SCConnectivityStatus.Online, ConnectivityHandler.getInstance().getStatus());
        // Wi-Fi becomes the active network before its broadcast arrives, as the platform reports
        // it.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        service.onHandleIntent(connectivity(wifi));
        // The mobile disconnect comes while Wi-Fi stays active; the status must not fall to
        // offline.
        service.onHandleIntent(connectivity(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED)));
        assertEquals(SCConnectivityStatus.Online, ConnectivityHandler.getInstance().getStatus());
    }

    /** A push's action survives the parcel that carries it between processes, each action its own. */
    @Test
    public void pushActionSurvivesAParcel() {
        for (ActionType action : ActionType.values()) {
            // A new message per action, so no value carries over between rounds.
            SCPushMessage m = new SCPushMessage(SCEventSource.GCM);
            m.setActionType(action);
            Parcel p = Parcel.obtain();
            m.writeToParcel(p, 0);
            // Rewinds to the start; without it the read would begin past the written data.
            p.setDataPosition(0);
            // Read back through BaseNotification.CREATOR, not a creator of SCPushMessage.
            assertEquals(action, BaseNotification.CREATOR.createFromParcel(p).getActionType());
            p.recycle();
        }
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        // The detailed state follows the coarse one, subtype 0, marked available.
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    private static Intent connectivity(NetworkInfo info) {
        // A connectivity broadcast carrying the network in EXTRA_NETWORK_INFO.
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    /** What the GCM push service delivers: an alert (pt 0) of a chat message (mt 0) from that sender. */
    private static Intent gcm(Application app, String from, String id, String text) {
        // Scoped to the app's package and category, so only the app's receiver gets it.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("from", from).putExtra("pt", "0").putExtra("mt", "0").putExtra("uid", "c0ffee00c0ffee00c0ffee00c0ffee00")
                .putExtra("mid", id).putExtra("msg", text);
    }
}
