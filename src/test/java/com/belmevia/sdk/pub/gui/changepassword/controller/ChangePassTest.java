/*
 * Drives the password-change screen through its checks and its save, then proves the change by
 * logging in with both passwords. The save button's enabled state is the form's verdict: it stays
 * off for a wrong current password or a retype that differs, and only turns on when all three
 * fields agree.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCChangePassFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** The password change: the form checks the current password and the new one, then CMD_CHANGEPASSWORD. */
@RunWith(HostRunner.class)
public class ChangePassTest {

    @Test
    public void changedPasswordLogsIn() throws Exception {
        assertEquals(0, Host.signIn("pass@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openChangePassword(caller, null, R.layout.sc_change_password, StartType.Activity);
        SCChangePassFragmentActivity screen = Host.next(SCChangePassFragmentActivity.class).get();

        EditText old = screen.findViewById(R.id.sc_changepass_oldpass);
        EditText pass = screen.findViewById(R.id.sc_changepass_newpass);
        EditText retype = screen.findViewById(R.id.sc_changepass_retype);
        old.setText("wrong1");
        pass.setText("secret2");
        retype.setText("secret2");
        // Only the current password is wrong here; the two new fields agree.
        assertFalse("a wrong current password is refused", screen.findViewById(R.id.sc_changepass_btn_save).isEnabled());
        old.setText("secret1");
        retype.setText("secret3");
        // Now the current password is right but the retype differs from the new one.
        assertFalse("a mistyped new password is refused", screen.findViewById(R.id.sc_changepass_btn_save).isEnabled());
        retype.setText("secret2");
        assertTrue(screen.findViewById(R.id.sc_changepass_btn_save).isEnabled());

        screen.findViewById(R.id.sc_changepass_btn_save).performClick();
        // Waiting for the screen to close keeps the logins below from running before the save has
        // finished.
        Host.await("screen closed", 20000, screen::isFinishing);

        // Both results start at -1 so that an unfinished thread cannot be mistaken for a
        // successful 0.
        int[] logins = {-1, -1};
        // The logins run off the test thread; the wait below watches for that thread to end before
        // reading the results.
        Thread t = new Thread(() -> {
            logins[0] = SCCoreFacade.instance().login("pass@example.org", "secret1");
            logins[1] = SCCoreFacade.instance().login("pass@example.org", "secret2");
        });
        t.start();
        Host.await("logins", 60000, () -> !t.isAlive());
        // Any non-zero code counts as a refusal; the exact code is not checked.
        assertTrue("the old password no longer logs in", logins[0] != 0);
        assertEquals(0, logins[1]);
    }
}
