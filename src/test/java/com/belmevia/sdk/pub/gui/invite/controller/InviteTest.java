package com.belmevia.sdk.pub.gui.invite.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCInviteFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import standin.StandIn;

/** Inviting by email: friends screen, add menu, invite, email; the form takes a valid email only (CMD_INVITE). */
@RunWith(HostRunner.class)
public class InviteTest {

    @Test
    public void invitationReachesTheInvitee() throws Exception {
        assertEquals(0, Host.signIn("host@example.org", "secret1"));
        // Registration runs off the test thread, and the await waits for that thread to end, so
        // the guest exists before the invite is sent.
        Thread t = new Thread(() -> {
            SCRegistrationData d = new SCRegistrationData();
            d.setEmail("guest@example.org");
            d.setPassword("secret2");
            SCCoreFacade.instance().registerNewUser(d);
        });
        t.start();
        Host.await("guest registered", 30000, () -> !t.isAlive());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openFriends(caller, null, R.layout.sc_friends, StartType.Activity);
        SCFriendsFragmentActivity friends = Host.next(SCFriendsFragmentActivity.class).get();
        shadowOf(friends).clickMenuItem(R.id.menu_add_friend);
        pick(0);      // invite
        // A negative index counts from the end, so -1 is the dialog's last entry whatever its
        // length.
        pick(-1);     // by email
        SCInviteFragmentActivity screen = Host.next(SCInviteFragmentActivity.class).get();

        View submit = screen.findViewById(R.id.sc_invite_btn_submit);
        EditText email = screen.findViewById(R.id.sc_invite_email);
        assertFalse("an empty email is refused", submit.isEnabled());
        email.setText("guest at example.org");
        assertFalse("a malformed email is refused", submit.isEnabled());
        email.setText("guest@example.org");
        ((EditText) screen.findViewById(R.id.sc_invite_message)).setText("Join me here");
        // With a valid address and a message filled in, submit must now be on.
        assertTrue(submit.isEnabled());
        submit.performClick();

        Host.await("screen closed", 20000, screen::isFinishing);
        assertEquals("Join me here", StandIn.invitation("host@example.org", "guest@example.org"));
    }

    /** Picks an entry of the choice dialog on top, counted from the end when negative. */
    private static void pick(int index) {
        // getLatestDialog is the dialog shown last, so the caller must already have opened the
        // dialog it means.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list);
        // Example: with 3 entries, pick(-1) clicks position 3 + (-1) = 2, the last one.
        // Non-negative indexes are used as given.
        shadowOf(list).performItemClick(index < 0 ? list.getAdapter().getCount() + index : index);
    }
}
