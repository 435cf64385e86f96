/*
 * Buys a credit item through SCBillingManager and catches the resulting SCPurchaseEvent on the
 * default EventBus. The billing service here cancels, so the event reports failure with no value,
 * and the log records the cancel. Next, a purchase signed with a freshly generated RSA key is
 * recorded in the service. The inventory query must not count it, yet verifyPurchase accepts it
 * under that key's own public key.
 */
package com.belmevia.sdk.pub.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Buying credit through Google Play: SCBillingManager -> IabHelper -> Play's billing service, which takes no payment. */
@RunWith(HostRunner.class)
public class BillingTest {

    /**
     * EventBus calls onEvent on the registered subscriber for each posted SCPurchaseEvent. The
     * list keeps the events in arrival order.
     */
    public static class Purchases {
        final List<SCPurchaseEvent> events = new ArrayList<>();

        public void onEvent(SCPurchaseEvent e) {
            events.add(e);
        }
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        assertEquals(0, Host.signIn("buyer@example.org", "secret1"));
        Purchases purchases = new Purchases();
        EventBus.getDefault().register(purchases);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SCBillingManager.instance().doPayment(activity, "credit_500", 500);

        // The payment finishes asynchronously, so the test polls until the first event arrives.
        Host.await("purchase finished", 10000, () -> !purchases.events.isEmpty());
        assertFalse(purchases.events.get(0).isSuccess());
        assertNull(purchases.events.get(0).getValue());
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream()
                .anyMatch(l -> l.msg.contains("Unable to buy item (response: User canceled)")));

        // a purchase Play holds, signed by a key that is not the app's, is not owned: no credit for it
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String data = "{\"orderId\":\"1\",\"productId\":\"credit_500\",\"purchaseToken\":\"t1\",\"developerPayload\":\"500\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(other.getPrivate());
        // The signature is SHA1withRSA over the UTF-8 bytes of the JSON, encoded as Base64 without
        // line breaks, which is the form verifyPurchase checks.
        s.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        InAppBillingService.bind(RuntimeEnvironment.getApplication()).recordPurchase(data, signature);
        assertTrue(SCBillingManager.instance().queryInventory().getAllOwnedSkus().isEmpty());
        // This check proves the signature itself is valid, so the empty inventory comes from the
        // key alone.
        assertTrue(IabHelper.verifyPurchase(Base64.encodeToString(other.getPublic().getEncoded(), Base64.NO_WRAP), data, signature));
    }
}
