/*
 * Sends a text from the dialpad's SMS button and checks that it is addressed, priced and charged.
 * The new message screen shows the typed number as its recipient along with a per-SMS price,
 * StandIn records the text for that number, and the dialpad's credit label drops by the price. The
 * account first gets credit and a verified own number, both set before sending.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCDialpadFragmentActivity;
import com.belmevia.sdk.pub.activities.SCNewMessageActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;
import standin.StandIn;

/**
 * From the dialpad to a text: the typed number's SMS button opens the new message screen addressed to it; the text sent
 * costs its shown price, at the stand-in too.
 */
@RunWith(HostRunner.class)
public class DialpadSmsTest {

    @Test
    public void smsButtonOpensNewMessageToTheNumber() throws Exception {
        String email = "dialer" + System.nanoTime() + "@example.org"; // a new user each try: a retry starts again
        assertEquals(0, Host.signIn(email, "secret1"));
        // 45600 becomes 4.56 EUR, as the first wait confirms.
        StandIn.credit(email, 45600);
        // texts go out from a verified own number (see VerifyNumberTest)
        SCCoreFacade.instance().getProfile().setOwnNumber("+491701234567");
        // Both values are set directly on the local profile, without going through a verification
        // screen.
        SCCoreFacade.instance().getProfile().setOwnNumberVerified(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openDialpad(caller, null, R.layout.sc_dialpad, StartType.Activity);
        SCDialpadFragmentActivity dialpad = Host.next(SCDialpadFragmentActivity.class).get();
        TextView credit = dialpad.findViewById(R.id.sc_dialpad_credits);
        Host.await("credit shown", 20000, () -> credit.getText().toString().equals("4.56 EUR"));

        ((EditText) dialpad.findViewById(R.id.sc_dialpad_edit_number)).setText("+491704444444");
        dialpad.findViewById(R.id.sc_dialpad_btn_sms).performClick();
        SCNewMessageActivity message = Host.next(SCNewMessageActivity.class).get();
        // a number that names no contact is shown as the recipient's name
        Host.await("recipient shown", 10000, () -> "+491704444444".equals(
                ((TextView) message.findViewById(R.id.sc_newmessage_label_name)).getText().toString()));

        TextView price = message.findViewById(R.id.sc_newmessage_label_priceinfo);
        // 0.08 is the 0.079 charge rounded to two places.
        Host.await("price shown", 20000, () -> price.getText().toString().equals("0.08 €/SMS"));
        ((EditText) message.findViewById(R.id.sc_newmessage_text)).setText("Call me back");
        message.findViewById(R.id.sc_newmessage_btn_send).performClick();
        Host.await("texted", 20000, () -> "Call me back".equals(StandIn.lastSms("+491704444444")));
        // the app lowers the credit at once and reads it again from the stand-in 2 s later: both are 4.56 - 0.079
        long sent = System.currentTimeMillis();
        // The 5 s floor outlasts the 2 s re-read, so the value checked comes from the server and
        // not only from the immediate local cut; 4.56 less 0.079 is 4.481, shown as 4.48.
        Host.await("credit lowered by the price", 30000, () -> System.currentTimeMillis() - sent > 5000
                && credit.getText().toString().equals("4.48 EUR"));
    }
}
