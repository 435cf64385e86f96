package com.belmevia.sdk.pub.gui.register.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCRegisterFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.StandIn;

/** Registration: the form takes a valid email and a password of six or more, typed twice; the account then logs in. */
@RunWith(HostRunner.class)
public class RegisterTest {

    @Test
    public void registeredAccountLogsIn() throws Exception {
        Host.standIn();
        // The screen needs the service connection before it can register, so the test waits for it
        // first.
        Host.await("service connected", 20000, () -> SCCoreFacade.instance().isConnectedToService());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openRegister(caller, null, R.layout.sc_register, null, StartType.Activity);
        SCRegisterFragmentActivity screen = Host.next(SCRegisterFragmentActivity.class).get();
        EditText email = screen.findViewById(R.id.sc_register_edit_email);
        EditText pass = screen.findViewById(R.id.sc_register_edit_pass);
        EditText retype = screen.findViewById(R.id.sc_register_edit_pass_retype);
        View submit = screen.findViewById(R.id.sc_register_btn_submit);

        // All three fields are set before the assertion, so only the malformed address can be what
        // disables submit.
        email.setText("new user@example");
        pass.setText("secret1");
        retype.setText("secret1");
        assertFalse("a malformed email is refused", submit.isEnabled());
        email.setText("newuser@example.org");
        // 'short' has five letters, one below the six the form needs.
        pass.setText("short");
        retype.setText("short");
        assertFalse("a short password is refused", submit.isEnabled());
        pass.setText("secret1");
        retype.setText("secret2");
        assertFalse("a mistyped password is refused", submit.isEnabled());
        retype.setText("secret1");
        ((EditText) screen.findViewById(R.id.sc_register_edit_firstname)).setText("Nina");
        assertTrue(submit.isEnabled());

        submit.performClick();
        Host.await("screen closed", 30000, screen::isFinishing);
        // The toast is read after the screen finishes, so it is the result of the registration.
        assertEquals(screen.getString(R.string.sc_msg_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.userId("newuser@example.org") != null);
        // A one-element array lets the lambda hand back the result. It stays -1 if login never
        // returns normally.
        int[] login = {-1};
        Thread t = new Thread(() -> login[0] = SCCoreFacade.instance().login("newuser@example.org", "secret1"));
        t.start();
        // login runs on its own thread, and the await polls until that thread ends, so login[0] is
        // final when read.
        Host.await("login", 60000, () -> !t.isAlive());
        assertEquals(0, login[0]);
    }
}
