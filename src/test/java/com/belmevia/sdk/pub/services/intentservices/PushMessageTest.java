package com.belmevia.sdk.pub.services.intentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** A push message: ADM's broadcast -> AdmReceiver -> AdmService -> PushMessageService -> SCPushHandler -> the board. */
@RunWith(HostRunner.class)
public class PushMessageTest {

    @Test
    public void chatPushReachesTheBoard() throws Exception {
        assertEquals(0, Host.signIn("push@example.org", "secret1"));
        Application app = RuntimeEnvironment.getApplication();

        // a GCM message: the app has no GCM sender id configured (sc_google_api_project_id), so none is for it
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("from", "123456789").putExtra("pt", "0").putExtra("mt", "0")
                .putExtra("mid", "gcm-1").putExtra("msg", "Bob: hi"));
        GcmIntentService gcm = Host.startService(GcmIntentService.class, 5000);
        Host.await("GCM message handled", 10000, () -> shadowOf(gcm).isStoppedBySelf());
        assertNull(shadowOf(app).peekNextStartedService());

        // what Amazon's push service delivers: an alert (pt 0) of a chat message (mt 0)
        Intent push = new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("pt", "0").putExtra("mt", "0").putExtra("uid", "c0ffee00c0ffee00c0ffee00c0ffee00")
                .putExtra("mid", "push-1").putExtra("msg", "Bob: see you at eight");
        app.sendBroadcast(push.setPackage(app.getPackageName()));
        Host.startService(AdmService.class, 5000);
        Host.startService(PushMessageService.class, 10000);

        Host.await("message on the board", 20000, () -> {
            try {
                return SCBoardEventData.dao().queryForId("push-1") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Bob: see you at eight", SCBoardEventData.dao().queryForId("push-1").getDescription());
    }
}
