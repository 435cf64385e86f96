/*
 * Opens a friend's detail screen from the friends list and checks that it is addressed to that
 * friend and filled in for them. The peer registers over SIP first, so the list shows it as
 * online, and the detail's status label must then repeat that state.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.fragments.FriendsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;
import host.SipPeer;

/** A friend's detail: tapping the friend's picture in the friends screen opens it with the friend's name and state. */
@RunWith(HostRunner.class)
public class ContactDetailTest {

    @Test
    public void pictureTapOpensTheFriendsDetail() throws Exception {
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        String[] bob = Host.peer("bob@example.org", "Bob", "ann@example.org");
        // Registering the peer makes its row read Online rather than Offline.
        new SipPeer(bob[0], bob[1]).register();
        NAMMain main = Robolectric.buildActivity(NAMMain.class).setup().get();
        Host.testerButton(main, com.quanovan.android.neveralonemessenger.R.id.test_friends_button);
        SCFriendsFragmentActivity friends = Host.next(SCFriendsFragmentActivity.class).get();
        Host.await("bob listed online", 60000, () -> FriendsTest.rows(friends).contains("Bob Peer|Online"));

        // The tap goes to the picture view inside the row, not to the row itself.
        FriendsTest.row(friends, "Bob Peer").findViewById(R.id.sc_frienditem_picture).performClick();
        SCContactDetailFragmentActivity detail = Host.next(SCContactDetailFragmentActivity.class).get();
        // The detail is addressed by the user-id extra, which must equal the first value that
        // Host.peer returned.
        assertEquals(bob[0], detail.getIntent().getStringExtra("sc_extra_userids"));
        // The labels fill after the screen starts, so wait for the name before reading the others.
        Host.await("detail filled", 10000, () -> "Bob Peer".contentEquals(text(detail, R.id.sc_contact_detail_label_name)));
        assertEquals(detail.getString(R.string.sc_online_status_online), text(detail, R.id.sc_contact_detail_label_stats));
        assertEquals("bob@example.org", text(detail, R.id.sc_contact_detail_label_email));
    }

    private static String text(SCContactDetailFragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
