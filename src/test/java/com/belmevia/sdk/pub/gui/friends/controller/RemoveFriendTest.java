package com.belmevia.sdk.pub.gui.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.fragments.FriendsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import java.util.Arrays;
import java.util.Collections;

import host.Host;

/** Remove a friend in the SDK's friends screen: long press, delete mode, select, save; the stand-in drops the friendship. */
@RunWith(HostRunner.class)
public class RemoveFriendTest {

    @Test
    public void removedFriendLeavesListAndStandIn() throws Exception {
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        Host.befriend("bob@example.org", "Bob", "ann@example.org");
        // befriend returns an id and a session key. Cid's key, cid[1], is used at the end to query
        // the API as Cid.
        String[] cid = Host.befriend("cid@example.org", "Cid", "ann@example.org");
        NAMMain main = Robolectric.buildActivity(NAMMain.class).setup().get();
        Host.testerButton(main, com.quanovan.android.neveralonemessenger.R.id.test_friends_button);
        SCFriendsFragmentActivity friends = Host.next(SCFriendsFragmentActivity.class).get();
        // Rows are compared as 'name|status' strings in the order shown, so both friends must be
        // listed, Bob first.
        Host.await("both listed", 30000, () -> FriendsTest.rows(friends).equals(Arrays.asList("Bob Peer|Offline", "Cid Peer|Offline")));

        FriendsTest.row(friends, "Cid Peer").performLongClick();
        FriendsTest.chooseInDialog(R.string.sc_dlg_ctx_contact_delete_title);
        // The click below can select the row only once its checkbox is visible, which marks delete
        // mode.
        Host.await("delete mode", 5000, () -> FriendsTest.row(friends, "Cid Peer").findViewById(R.id.sc_frienditem_checkbox).getVisibility() == View.VISIBLE);
        FriendsTest.row(friends, "Cid Peer").performClick();
        shadowOf(friends).clickMenuItem(R.id.menu_save);

        Host.await("cid gone", 20000, () -> FriendsTest.rows(friends).equals(Collections.singletonList("Bob Peer|Offline")));
        // indexOf gives -1 when Ann's user id appears nowhere in the raw response, so the
        // friendship is gone on Cid's side too.
        assertEquals(-1, Host.api("command=CMD_GETFRIENDS&sessionkey=" + cid[1]).indexOf(standin.StandIn.userId("ann@example.org")));
    }
}
