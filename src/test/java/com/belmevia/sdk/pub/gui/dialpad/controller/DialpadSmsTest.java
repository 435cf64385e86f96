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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** From the dialpad to a text: the typed number's SMS button opens the new message screen addressed to it. */
@RunWith(HostRunner.class)
public class DialpadSmsTest {

    @Test
    public void smsButtonOpensNewMessageToTheNumber() throws Exception {
        assertEquals(0, Host.signIn("dialer@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openDialpad(caller, null, R.layout.sc_dialpad, StartType.Activity);
        SCDialpadFragmentActivity dialpad = Host.next(SCDialpadFragmentActivity.class).get();

        ((EditText) dialpad.findViewById(R.id.sc_dialpad_edit_number)).setText("+491704444444");
        dialpad.findViewById(R.id.sc_dialpad_btn_sms).performClick();
        SCNewMessageActivity message = Host.next(SCNewMessageActivity.class).get();
        // a number that names no contact is shown as the recipient's name
        Host.await("recipient shown", 10000, () -> "+491704444444".equals(
                ((TextView) message.findViewById(R.id.sc_newmessage_label_name)).getText().toString()));
    }
}
