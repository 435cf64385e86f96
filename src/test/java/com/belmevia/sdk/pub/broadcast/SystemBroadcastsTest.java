/*
 * Checks that the boot, quick-boot power-off and install-referrer intents each resolve to exactly
 * one receiver of the expected class. It then sends boot and install broadcasts to the connected
 * SDK and checks that the SDK is still connected to its service.
 */
package com.belmevia.sdk.pub.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Host;

/** Boot and install broadcasts reach the receivers the manifest names; boot leaves the running SDK as it is. */
@RunWith(HostRunner.class)
public class SystemBroadcastsTest {

    @Test
    public void bootAndInstallReferrerAreReceived() throws Exception {
        Host.standIn();
        Host.await("service connected", 20000, () -> SCCoreFacade.instance().isConnectedToService());
        Application app = RuntimeEnvironment.getApplication();

        assertReceiver(app, new Intent(Intent.ACTION_BOOT_COMPLETED), BootReceiver.class);
        assertReceiver(app, new Intent("android.intent.action.QUICKBOOT_POWEROFF"), BootReceiver.class);
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        assertReceiver(app, install, FcInstallReceiver.class);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(install);
        // A condition that holds at once turns this await into a delivery point for the broadcasts
        // sent above.
        Host.await("broadcasts delivered", 5000, () -> true);
        assertTrue(SCCoreFacade.instance().isConnectedToService());
    }

    private static void assertReceiver(Application app, Intent intent, Class<? extends BroadcastReceiver> expected) {
        // getReceiversForIntent lists the registered receivers that match the intent. Exactly one
        // means no other receiver handles it as well.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        assertEquals(expected, receivers.get(0).getClass());
    }
}
