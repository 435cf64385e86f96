/*
 * Opens two SDK screens, the dial pad and the password change, from one plain activity. It then
 * closes the SDK through C2CallSdk. Both screens must start finishing within 30 seconds.
 */
package com.belmevia.sdk.pub.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** Closing the SDK closes every SDK screen still open (SCBaseActivity.closeAllActivities). */
@RunWith(HostRunner.class)
public class CloseAllActivitiesTest {

    @Test
    public void closingTheSdkClosesItsScreens() throws Exception {
        assertEquals(0, Host.signIn("close@example.org", "secret1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openDialpad(caller, null, R.layout.sc_dialpad, StartType.Activity);
        // Each screen is taken right after its start, so the dial pad is already open when the
        // second screen starts.
        Activity dialpad = Host.next(SCDialpadFragmentActivity.class).get();
        C2CallSdk.startControl().openChangePassword(caller, null, R.layout.sc_change_password, StartType.Activity);
        Activity password = Host.next(SCChangePassFragmentActivity.class).get();

        // close does not finish the screens at once, so the test polls isFinishing on both instead
        // of asserting right away.
        C2CallSdk.instance().close(caller);
        Host.await("screens closed", 30000, () -> dialpad.isFinishing() && password.isFinishing());
    }
}
