package com.belmevia.sdk.pub.gui.forward.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCForwardFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;
import standin.StandIn;

/** Call forwarding: a valid number switches forwarding on and CMD_CALLFORWARD stores it. */
@RunWith(HostRunner.class)
public class ForwardTest {

    @Test
    public void forwardingIsStored() throws Exception {
        // signIn returns 0 on success, and the rest of the test needs a signed-in profile.
        assertEquals(0, Host.signIn("forward@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The profile's forward is read anew on each opening, so the second visit starts from what
        // the first one saved.
        C2CallSdk.startControl().openForward(caller, null, R.layout.sc_forward,
                SCCoreFacade.instance().getProfile().getCallForward(), StartType.Activity);
        SCForwardFragmentActivity screen = Host.next(SCForwardFragmentActivity.class).get();
        EditText number = screen.findViewById(R.id.sc_forward_edit_number);
        CompoundButton onOff = screen.findViewById(R.id.sc_forward_switch);
        View save = screen.findViewById(R.id.sc_forward_btn_save);

        number.setText("1");
        // Typing alone must turn the switch on, without touching it.
        assertTrue(onOff.isChecked());
        assertFalse("a number too short is refused", save.isEnabled());

        number.setText("+491709876543");
        assertTrue(save.isEnabled());
        save.performClick();
        Host.await("screen closed", 20000, screen::isFinishing);
        assertEquals("+491709876543", StandIn.callForward("forward@example.org"));
        assertTrue(SCCoreFacade.instance().getProfile().getCallForward().isEnabled());

        // switched off, an unusable number still saves and stops forwarding
        C2CallSdk.startControl().openForward(caller, null, R.layout.sc_forward,
                SCCoreFacade.instance().getProfile().getCallForward(), StartType.Activity);
        // A fresh activity is taken for the second visit, because the first one is already
        // finishing.
        SCForwardFragmentActivity again = Host.next(SCForwardFragmentActivity.class).get();
        ((EditText) again.findViewById(R.id.sc_forward_edit_number)).setText("0");
        ((CompoundButton) again.findViewById(R.id.sc_forward_switch)).setChecked(false);
        again.findViewById(R.id.sc_forward_btn_save).performClick();
        Host.await("screen closed", 20000, again::isFinishing);
        assertEquals(null, StandIn.callForward("forward@example.org"));
    }
}
