/*
 * Drives LoginDialog through its own views. Each test shows a fresh dialog over a Robolectric
 * activity and sets text in its email and password fields. The first test checks when the submit
 * button is enabled. The second checks the values handed to a DismissListener on submit, and the
 * third the button reported on close. Both of those also check that the dialog is no longer
 * showing.
 */
package com.belmevia.sdk.lib.dialog.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.annotation.Config;

/** The SDK's login dialog (the call bar asks with it): it hands over an email and a password of six or more, or closes. */
@RunWith(HostRunner.class)
@Config(application = android.app.Application.class) // the dialog alone: no app start needed
public class LoginDialogTest {

    @Test
    public void submitNeedsAValidEmailAndPassword() {
        LoginDialog dialog = shown();
        View submit = dialog.findViewById(R.id.sc_login_btn_submit);
        // Both fields start empty.
        assertFalse("empty input is refused", submit.isEnabled());
        type(dialog, R.id.sc_login_edit_password, "secret1");
        // The password is already valid here, so only the email, which has no dot after the @, can
        // keep submit disabled.
        type(dialog, R.id.sc_login_edit_email, "ann@example");
        assertFalse("a malformed email is refused", submit.isEnabled());
        // "short" has five characters, one fewer than the six needed; "secret1" has seven.
        type(dialog, R.id.sc_login_edit_password, "short");
        type(dialog, R.id.sc_login_edit_email, "ann@example.org");
        assertFalse("a short password is refused", submit.isEnabled());
        type(dialog, R.id.sc_login_edit_password, "secret1");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void submitHandsOverTheCredentials() {
        LoginDialog dialog = shown();
        // A one-element array, so the lambda can record the values while the reference stays
        // effectively final.
        Object[][] heard = new Object[1][];
        DismissListener listener = (button, values) -> {
            assertEquals(DialogButton.Positive, button);
            heard[0] = values;
        };
        dialog.addListener(listener);
        type(dialog, R.id.sc_login_edit_email, "ann@example.org");
        type(dialog, R.id.sc_login_edit_password, "secret1");
        dialog.findViewById(R.id.sc_login_btn_submit).performClick();
        // Email first, then password, then false.
        assertArrayEquals(new Object[] {"ann@example.org", "secret1", false}, heard[0]);
        assertFalse(dialog.isShowing());
        // Removed so the listener does not stay registered with the dialog.
        dialog.removeListener(listener);
    }

    @Test
    public void closeDismissesTheDialog() {
        LoginDialog dialog = shown();
        DialogButton[] heard = new DialogButton[1];
        DismissListener listener = (button, values) -> heard[0] = button;
        dialog.addListener(listener);
        dialog.findViewById(R.id.sc_login_btn_close).performClick();
        assertEquals(DialogButton.Close, heard[0]);
        assertFalse(dialog.isShowing());
        dialog.removeListener(listener);
    }

    private static LoginDialog shown() {
        // setup() brings the activity to resumed, so the dialog has a window to show in.
        LoginDialog dialog = new LoginDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        return dialog;
    }

    private static void type(LoginDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
