/*
 * Checks that the dialpad's credit label follows the account balance. It is read once when the
 * dialpad opens and again after a system push about credit arrives through PushMessageService. The
 * push is built by hand and delivered by starting the service with it as an intent extra.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCDialpadFragmentActivity;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.services.intentservices.PushMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import standin.StandIn;

/** The credit: CMD_GETCREDITS -> CreditsTask -> CreditsUpdateEvent -> the dialpad's credit label. */
@RunWith(HostRunner.class)
public class DialpadCreditTest {

    @Test
    public void dialpadShowsTheAccountsCredit() throws Exception {
        assertEquals(0, Host.signIn("credit@example.org", "secret1"));
        StandIn.credit("credit@example.org", 123400);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openDialpad(caller, null, R.layout.sc_dialpad, StartType.Activity);
        Activity dialpad = Host.next(SCDialpadFragmentActivity.class).get();
        TextView credit = dialpad.findViewById(R.id.sc_dialpad_credits);
        // 123400 is shown as 12.34 EUR, ten thousand units to the euro.
        Host.await("credit shown", 20000, () -> credit.getText().toString().equals("12.34 EUR"));

        // credit booked later is announced by a system push; the app, online, asks the server again
        StandIn.credit("credit@example.org", 50000);
        SCPushMessage push = new SCPushMessage(SCEventSource.GCM);
        push.setPushType(PushMessageService.PUSH_TYPE_SINFO);
        push.setMessage("FriendCaller Credit : 1734 Cent");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageService.class);
        // create() followed by startCommand(0, 1) runs the service for a single start with no
        // flags and start id 1.
        Robolectric.buildService(PushMessageService.class, intent.putExtra("FC_C2DM_MESSAGE", push)).create().startCommand(0, 1);
        // 17.34 is the earlier 12.34 plus the 5.00 booked above, and also the push's 1734 cents;
        // the label shows it once the app has asked the server again.
        Host.await("new credit shown", 20000, () -> credit.getText().toString().equals("17.34 EUR"));
    }
}
