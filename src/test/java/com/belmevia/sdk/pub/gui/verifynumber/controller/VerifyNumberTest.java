package com.belmevia.sdk.pub.gui.verifynumber.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;
import standin.StandIn;

/** Own number verification: a PIN goes out by SMS through the stand-in; typing it marks the number verified. */
@RunWith(HostRunner.class)
public class VerifyNumberTest {

    @Test
    public void numberIsVerifiedWithTheTextedPin() throws Exception {
        assertEquals(0, Host.signIn("verify@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openVerifyNumber(caller, null, R.layout.sc_verifynumber, StartType.Activity);
        SCVerifyNumberFragmentActivity screen = Host.next(SCVerifyNumberFragmentActivity.class).get();

        ((EditText) screen.findViewById(R.id.sc_verifynumber_edit_number)).setText("+491701234567");
        screen.findViewById(R.id.sc_verifynumber_btn_submit).performClick();
        View pinBox = screen.findViewById(R.id.sc_verifynumber_container_pin);
        // The PIN box becomes visible only after the request went out, so the SMS is read after
        // this wait.
        Host.await("PIN input shown", 20000, () -> pinBox.getVisibility() == View.VISIBLE);
        String sms = StandIn.lastSms("+491701234567");
        assertNotNull("the PIN was texted", sms);
        // \D removes every non-digit, so the PIN is all digits of the message in their order.
        String pin = sms.replaceAll("\\D", "");

        EditText pinEdit = screen.findViewById(R.id.sc_verifynumber_edit_pin);
        // Changes only the last digit, 9 to 0 and any other digit to 9, so the wrong PIN has the
        // right length but surely differs. For example, 4821 becomes 4829, and 4829 becomes 4820.
        pinEdit.setText(pin.substring(0, pin.length() - 1) + (pin.charAt(pin.length() - 1) == '9' ? '0' : '9'));
        assertFalse("a wrong PIN is refused", SCCoreFacade.instance().getProfile().isOwnNumberVerified());
        assertFalse(screen.isFinishing());

        pinEdit.setText(pin);
        // No submit click follows: typing the full correct PIN alone must close the screen.
        Host.await("screen closed", 20000, screen::isFinishing);
        // The profile is read again after the screen closes, and both the flag and the number must
        // be set on it.
        SCProfile stored = Host.reloadProfile();
        assertTrue(stored.isOwnNumberVerified());
        assertEquals("+491701234567", stored.getOwnNumber());
    }
}
