/*
 * Places a paid call from the dialpad twice. First, with a zero balance, the call bar must report
 * the refusal and then close. Then, after credit is booked, the call connects and is hung up, and
 * the credit label drops by the minute begun. The call helper types the number, presses call and
 * returns the call bar once its start is visible.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCDialpadFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Host;
import host.HostRunner;
import standin.StandIn;

/**
 * A call to a phone number from the dialpad: refused for want of credit (402); with credit the number rings and
 * answers, and the minute begun is taken from the credit that the dialpad shows.
 */
@RunWith(HostRunner.class)
public class DialpadCallTest {

    @Test
    public void callToANumberIsPaidFromTheCredit() throws Exception {
        // USE_PSTN in the app-uses property lets the account call phone numbers.
        System.setProperty("standin.appUses", "USE_VOIPCALL,USE_INSTANTMESSAGE,USE_SMS,USE_PSTN");
        Host.microphone();
        String email = "pstn" + System.nanoTime() + "@example.org"; // a new user each try: a retry starts again
        assertEquals(0, Host.signIn(email, "secret1"));
        Host.serviceListed();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openDialpad(caller, null, R.layout.sc_dialpad, StartType.Activity);
        SCDialpadFragmentActivity dialpad = Host.next(SCDialpadFragmentActivity.class).get();
        TextView credit = dialpad.findViewById(R.id.sc_dialpad_credits);
        // A fresh account shows 0.00 EUR before any booking.
        Host.await("no credit shown", 20000, () -> credit.getText().toString().equals("0.00 EUR"));

        SCCallbarFragmentActivity refused = call(dialpad);
        Host.await("refused", 30000, () -> text(refused, R.id.sc_callbar_label_status).equals("Not enough credit"));
        // Moving the main looper on is what runs the delayed close; without it the finishing check
        // would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the bar closes 2 s after the end
        assertTrue(refused.isFinishing());

        // 45600 is shown as 4.56 EUR, so the balance counts in hundredths of a cent.
        StandIn.credit(email, 45600);
        SCCallbarFragmentActivity bar = call(dialpad);
        Host.await("connected", 30000, () -> text(bar, R.id.sc_callbar_label_status).equals("Connected"));
        bar.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        Host.await("ended", 20000, () -> text(bar, R.id.sc_callbar_label_status).equals("Call ended"));
        // 4.56 less 0.012 is 4.548, which the label rounds to 4.55.
        Host.await("4.56 EUR less a minute's 0.012 shown", 20000, () -> credit.getText().toString().equals("4.55 EUR"));
    }

    private static SCCallbarFragmentActivity call(SCDialpadFragmentActivity dialpad) throws Exception {
        ((EditText) dialpad.findViewById(R.id.sc_dialpad_edit_number)).setText("+491705555555");
        dialpad.findViewById(R.id.sc_dialpad_btn_call).performClick();
        // The call bar starts asynchronously, so wait until a started-activity intent is queued
        // before Host.next takes it.
        Host.await("call bar opened", 20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next(SCCallbarFragmentActivity.class).get();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
