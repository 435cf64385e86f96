/*
 * Opens the own-numbers screen the way a board message action does, through ActionLauncher with
 * GetDid, for a freshly signed-in account. The title must be the order title. The only text on
 * screen must be the default text for an account without a number.
 */
package com.belmevia.sdk.pub.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.action.ActionLauncher;
import com.belmevia.sdk.lib.common.ActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** The own numbers (DID) screen, as a board message's "get a number" action opens it: an account without one says so. */
@RunWith(HostRunner.class)
public class DIDTest {

    @Test
    public void accountWithoutNumberIsTold() throws Exception {
        assertEquals(0, Host.signIn("did@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // perform returns true when it handled the action. The screen is then taken as the next
        // started activity.
        assertTrue(ActionLauncher.getInstance().perform(caller, ActionType.GetDid));
        SCDIDActivity screen = Host.next(SCDIDActivity.class).get();

        assertEquals(screen.getString(R.string.sc_order_did_title), screen.getTitle().toString());
        // Comparing against a one-item list proves that no other label or number is shown.
        assertEquals(Arrays.asList(screen.getString(R.string.sc_profile_did_default_text)),
                texts(screen.findViewById(android.R.id.content), new ArrayList<String>()));
    }

    /** The texts the screen shows, in order. */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        // The loop condition also tests the view's type, so a leaf view ends the walk without a
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }
}
