/*
 * Follows GCM registration through to the server. After sign-in, a started service with
 * GcmRegistrar.ACTION_REGISTER must carry the app's sender id. A REGISTRATION broadcast carrying a
 * registration_id then runs GcmIntentService, which must store the token locally, mark the app
 * registered and link the token to the signed-in user in StandIn. A second REGISTRATION broadcast
 * carrying "unregistered" must undo all three.
 */
package com.belmevia.sdk.thirdparty.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belmevia.sdk.pub.services.intentservices.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import standin.StandIn;

/** GCM registration: the request for the app's sender id, the push service's REGISTRATION answer -> GcmBroadcastReceiver -> GcmIntentService -> CMD_REGISTER_APS. */
@RunWith(HostRunner.class)
public class GcmRegistrationTest {

    @Test
    public void registrationIdReachesTheServer() throws Exception {
        assertEquals(0, Host.signIn("gcm@example.org", "secret1"));
        Application app = RuntimeEnvironment.getApplication();
        // the login asked the device's push service for a registration id for the app's own sender id
        Intent[] register = {null};
        Host.await("registration asked for", 10000, () -> {
            // Takes started services one at a time until the register intent appears;
            // getNextStartedService consumes each one, so other services started at login are
            // passed over and not seen again.
            for (Intent i; register[0] == null && (i = shadowOf(app).getNextStartedService()) != null;)
                if (GcmRegistrar.ACTION_REGISTER.equals(i.getAction()))
                    register[0] = i;
            return register[0] != null;
        });
        // The "sender" extra must be the app's own project id from resources, the same id the push
        // test accepts as sender.
        assertEquals(app.getString(com.belmevia.sdk.R.string.sc_google_api_project_id), register[0].getStringExtra("sender"));

        // what the device's push service answers a registration request with
        app.sendBroadcast(new Intent(GcmBaseService.ACTION_REGISTRATION).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("registration_id", "gcm-token-1"));
        // Runs the service the broadcast queued, which passes the token on to the server.
        Host.startService(GcmIntentService.class, 5000);

        // The server step is asynchronous, so the test awaits the flag before reading the stored
        // results.
        Host.await("token registered", 20000, () -> GcmStatus.isRegistered(app));
        // StandIn.pushUser returns the user the token was registered for, and it must be the
        // signed-in account.
        assertEquals(StandIn.userId("gcm@example.org"), StandIn.pushUser("gcm-token-1"));
        assertEquals("gcm-token-1", GcmTokenStore.getRegistrationId(app));

        // the push service says the app is unregistered: the server forgets the token
        app.sendBroadcast(new Intent(GcmBaseService.ACTION_REGISTRATION).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("unregistered", app.getPackageName()));
        Host.startService(GcmIntentService.class, 5000);
        // A null pushUser shows the server forgot the token; the local flag and stored id are
        // checked once that happens.
        Host.await("token removed", 20000, () -> StandIn.pushUser("gcm-token-1") == null);
        assertTrue(!GcmStatus.isRegistered(app) && GcmTokenStore.getRegistrationId(app) == null);
    }
}
