/*
 * Drives the forgot-password screen end to end. It first registers an account through the core
 * facade, then opens the screen from a bare Robolectric activity and checks that submit stays
 * disabled for empty and malformed input. A request for an unknown address must show the failure
 * toast and leave the screen open. The registered address must close the screen with the success
 * toast. Registration has to finish before the second submit, because only that account answers as
 * known.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCForgotPassFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** A forgotten password: the form takes a valid email only, and CMD_SENDFORGOTPASSWORD answers for known accounts. */
@RunWith(HostRunner.class)
public class ForgotPassTest {

    @Test
    public void reminderIsSentForAKnownEmailOnly() throws Exception {
        Host.standIn();
        // Registration needs the service connection, so the test waits up to 20 seconds for it
        // first.
        Host.await("service connected", 20000, () -> SCCoreFacade.instance().isConnectedToService());
        // registerNewUser runs on its own thread. The await below polls until that thread has
        // ended, so the account exists before the screen is used.
        Thread t = new Thread(() -> {
            SCRegistrationData d = new SCRegistrationData();
            d.setEmail("forgot@example.org");
            d.setPassword("secret1");
            SCCoreFacade.instance().registerNewUser(d);
        });
        t.start();
        Host.await("registered", 30000, () -> !t.isAlive());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openForgotPassword(caller, null, R.layout.sc_forgot_password, StartType.Activity);
        SCForgotPassFragmentActivity screen = Host.next(SCForgotPassFragmentActivity.class).get();
        EditText email = screen.findViewById(R.id.sc_forgot_pass_edit_email);
        View submit = screen.findViewById(R.id.sc_forgot_pass_btn_submit);

        // Nothing has been typed yet, so this covers the empty case. 'forgot-example.org' has no @
        // and must keep the button disabled too.
        assertFalse("an empty email is refused", submit.isEnabled());
        email.setText("forgot-example.org");
        assertFalse("a malformed email is refused", submit.isEnabled());

        email.setText("nobody@example.org");
        submit.performClick();
        // The failure shows as a toast, so the wait ends on the first toast. The screen must stay
        // open for another try.
        Host.await("answer", 20000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.sc_msg_forgot_password_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        email.setText("forgot@example.org");
        submit.performClick();
        // Success is seen as the screen finishing. The toast is read only after that, so it is the
        // success message and not the earlier failure.
        Host.await("screen closed", 20000, screen::isFinishing);
        assertEquals(screen.getString(R.string.sc_msg_forgot_password_success), ShadowToast.getTextOfLatestToast());
    }
}
