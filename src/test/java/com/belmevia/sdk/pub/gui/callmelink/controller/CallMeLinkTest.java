/*
 * Checks that the call-me link read into the profile after login is shown by its screen and can be
 * switched off there, with the change held by the server. The app-uses property is set before
 * signing in so the account has the link feature when login reads it.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCCallmeLinkFragmentActivity;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** The call-me link: read with CMD_GETCALLMELINK at login, switched off with CMD_SETCALLMELINKACTIVE. */
@RunWith(HostRunner.class)
public class CallMeLinkTest {

    @Test
    public void linkIsSwitchedOff() throws Exception {
        // the affiliate's app may use call-me links
        System.setProperty("standin.appUses", "USE_VOIPCALL,USE_INSTANTMESSAGE,USE_SMS,USE_CALLMELINK");
        assertEquals(0, Host.signIn("callme@example.org", "secret1"));
        // The link arrives after login, so wait for both the profile and its link; reading them at
        // once could find either still null.
        Host.await("profile with link", 20000, () -> SCCoreFacade.instance().getProfile() != null
                && SCCoreFacade.instance().getProfile().getCallMeLink() != null);
        SCCallMeLink link = SCCoreFacade.instance().getProfile().getCallMeLink();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openCallMeLink(caller, null, R.layout.sc_callmelink, link, StartType.Activity);
        SCCallmeLinkFragmentActivity screen = Host.next(SCCallmeLinkFragmentActivity.class).get();
        assertEquals(link.getLink(), ((TextView) screen.findViewById(R.id.sc_callmelink_label_link)).getText().toString());
        CompoundButton active = screen.findViewById(R.id.sc_callmelink_switch_activate);
        // The link starts active with sharing enabled, which the switch click then reverses.
        assertTrue(active.isChecked());
        assertTrue(screen.findViewById(R.id.sc_callmelink_btn_share).isEnabled());

        active.performClick();
        // The share button turning disabled is the visible sign that the switch-off took effect.
        Host.await("switched off", 20000, () -> !screen.findViewById(R.id.sc_callmelink_btn_share).isEnabled());
        // Reloading the profile rather than reading the cached one shows that the inactive state
        // reached the server.
        assertFalse("the stand-in holds the link as inactive", Host.reloadProfile().getCallMeLink().isActive());
    }
}
