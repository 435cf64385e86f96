/*
 * Runs a group through its whole life on the SDK's screens. Two friends are set up and the friends
 * screen is opened from the tester tab. A group "Team" is made from both friends on the add-group
 * screen and named in the input dialog. The group row's action button then opens the detail
 * screen, which lists two members. Finally NAMFriendsFrag.deleteTestCall deletes the group, and
 * the server, asked through a peer's session, must no longer name its id. Every step waits with
 * Host.await because the lists fill asynchronously.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.dialog.input.CustomDialog;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.activities.SCAddGroupFragmentActivity;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.quanovan.android.neveralonemessenger.NAMMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/** Groups: created from the add-friend dialog with two friends, listed, its detail opened, deleted by the friends tab. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h800dp") // room for the group row below two friends, without scrolling
public class GroupsTest {

    @Test
    public void groupOfTwoIsCreatedShownAndDeleted() throws Exception {
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        String[] bob = Host.befriend("bob@example.org", "Bob", "ann@example.org");
        Host.befriend("cid@example.org", "Cid", "ann@example.org");
        NAMMain main = Robolectric.buildActivity(NAMMain.class).setup().get();
        Host.testerButton(main, com.quanovan.android.neveralonemessenger.R.id.test_friends_button);
        SCFriendsFragmentActivity friends = Host.next(SCFriendsFragmentActivity.class).get();
        // Two rows means both friends and no group yet; since rows counts only laid-out rows, the
        // taller screen keeps all three visible later.
        Host.await("both listed", 30000, () -> FriendsTest.rows(friends).size() == 2);

        shadowOf(friends).clickMenuItem(R.id.menu_add_friend);
        FriendsTest.chooseInDialog(R.string.sc_dlg_spread_create_group_title);
        SCAddGroupFragmentActivity add = Host.next(SCAddGroupFragmentActivity.class).get();
        Host.await("friends to pick", 20000, () -> FriendsTest.rows(add).size() == 2);
        FriendsTest.row(add, "Bob Peer").performClick();
        FriendsTest.row(add, "Cid Peer").performClick();
        shadowOf(add).clickMenuItem(R.id.menu_save);
        CustomDialog name = (CustomDialog) ShadowDialog.getLatestDialog();
        name.getInputField().setText("Team");
        name.findViewById(R.id.std_input_text_dialog_button_positive).performClick();
        // The add screen closing marks the save as done; the friends list then grows to three
        // rows, the group joining the two friends.
        Host.await("add screen closed", 20000, add::isFinishing);

        Host.await("group listed", 30000, () -> FriendsTest.rows(friends).size() == 3);
        FriendsTest.row(friends, "Team").findViewById(R.id.sc_frienditem_btn_action).performClick();
        // peekNextStartedActivity leaves the intent queued, so Host.next below can still take it
        // and build the detail screen.
        Host.await("detail opened", 20000, () -> shadowOf(friends).peekNextStartedActivity().getComponent().getClassName()
                .equals(SCGroupDetailFragmentActivity.class.getName()));
        SCGroupDetailFragmentActivity detail = Host.next(SCGroupDetailFragmentActivity.class).get();
        assertEquals("Team", ((TextView) detail.findViewById(R.id.sc_group_detail_label_name)).getText().toString());
        ListView members = detail.findViewById(R.id.sc_group_detail_list_members);
        Host.await("members listed", 20000, () -> FriendsTest.rows(members).size() == 2);
        // The group id comes from the parcelable the detail screen was started with; it is the
        // string searched for in the server answer at the end.
        String group = ((SCFriendGroup) detail.getIntent().getParcelableExtra("sc_extra_data_group")).getId();

        // the friends tab deletes it (NAMMain.__facade.deleteGroup)
        main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
        // Selecting the tab swaps the fragment in the container asynchronously, so the cast below
        // waits until NAMFriendsFrag is there.
        Host.await("the friends tab", 10000, () -> main.getFragmentManager().findFragmentById(com.quanovan.android.neveralonemessenger.R.id.container) instanceof NAMFriendsFrag);
        NAMFriendsFrag tab = (NAMFriendsFrag) main.getFragmentManager().findFragmentById(com.quanovan.android.neveralonemessenger.R.id.container);
        tab.deleteTestCall(group);
        Host.await("group gone", 20000, () -> FriendsTest.rows(friends).size() == 2 && FriendsTest.rows(main).size() == 2);
        // bob[1] is the peer's session key; an index of -1 means the group id occurs nowhere in
        // that friends answer.
        assertEquals(-1, Host.api("command=CMD_GETFRIENDS&sessionkey=" + bob[1]).indexOf(group));
    }
}
