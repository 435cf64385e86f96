/*
 * Adds a friend through the add-friend screen, reached from the main activity's tester button, and
 * checks the result in two places. The first is the friend list the server returns for the new
 * friend's own session. The second is the main activity's friends tab. The dialog after submit
 * only announces a background task, so both checks wait.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCAddFriendFragmentActivity;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.fragments.FriendsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;

/** Add a friend by email: the hashed address goes to the stand-in, and the new friend appears in the friends tab. */
@RunWith(HostRunner.class)
public class AddFriendTest {

    @Test
    public void friendAddedByEmailAppearsInTheList() throws Exception {
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        // The returned pair is used below with index 1 as the peer's session key for
        // CMD_GETFRIENDS.
        String[] dan = Host.peer("dan@example.org", "Dan");
        NAMMain main = Robolectric.buildActivity(NAMMain.class).setup().get();
        Host.testerButton(main, com.quanovan.android.neveralonemessenger.R.id.test_friend_button);
        SCAddFriendFragmentActivity add = Host.next(SCAddFriendFragmentActivity.class).get();
        EditText input = add.findViewById(R.id.sc_addfriend_input);
        // Typed in mixed case; the later check only passes if this still reaches the peer that was
        // created with a lower-case address.
        input.setText("Dan@Example.org");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.sc_add_friend_info_background_task), shadowOf(info).getMessage());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await("add screen closed", 5000, add::isFinishing);

        // Asks the server for the peer's friends under the peer's session and waits until the
        // signed-in user's id appears among them.
        Host.await("friendship at the stand-in", 20000, () -> friendsAtStandIn(dan[1]).contains(standin.StandIn.userId("ann@example.org")));
        // Tab 1 is the friends tab that FriendsTest.rows reads.
        main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
        // Rows read as name|status; the peer shows as Offline because no SIP client registers for
        // it in this test.
        Host.await("dan listed in the friends tab", 60000, () -> FriendsTest.rows(main).contains("Dan Peer|Offline"));
    }

    /**
     * Returns the raw CMD_GETFRIENDS response for a session; the caller only checks whether it
     * contains an id, so the format is never parsed.
     */
    private static String friendsAtStandIn(String sid) {
        try {
            return Host.api("command=CMD_GETFRIENDS&sessionkey=" + sid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
