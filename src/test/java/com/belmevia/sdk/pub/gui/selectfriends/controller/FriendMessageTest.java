package com.belmevia.sdk.pub.gui.selectfriends.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCSelectFriendsFragmentActivity;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.quanovan.android.neveralonemessenger.ChatOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

import host.Host;
import host.SipPeer;

/** A friend's contact sent from the chat's attach menu (friend picker, request 3), and one received. */
@RunWith(HostRunner.class)
public class FriendMessageTest {

	@Test
	public void friendsContactGoesBothWays() throws Exception {
		assertEquals(0, Host.signIn("fay@example.org", "secret1"));
		// Each helper returns an id and a session key. cid[0] is Cid's user id, which both the
		// message body and the details screen must carry.
		String[] cid = Host.peer("cid@example.org", "Cid", "fay@example.org");
		String[] bob = Host.befriend("bob@example.org", "Bob", "fay@example.org");
		// Bob's peer must register and subscribe before sending starts, so it is there to receive
		// the outgoing contact.
		SipPeer peer = new SipPeer(bob[0], bob[1]);
		peer.register();
		peer.subscribe();
		ChatOverviewActivity chat = Host.chat(bob[0]);

		// attach -> friend (the menu without maps: photo, video, voice, contact, friend), Cid picked
		chat.findViewById(R.id.sc_newmessage_btn_attach).performClick();
		// Position 4 is the friend entry of the five-entry menu named above.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list)).performItemClick(4);
		SCSelectFriendsFragmentActivity select = Host.next(SCSelectFriendsFragmentActivity.class).get();
		// row reads only the picker's laid-out children, so this wait also covers the list being
		// drawn.
		Host.await("Cid listed", 20000, () -> row(select, "Cid Peer") != null);
		row(select, "Cid Peer").performClick();
		select.findViewById(R.id.sc_select_contact_btn_submit).performClick();
		Host.await("picker closed", 10000, select::isFinishing);
		ImageView preview = chat.findViewById(R.id.sc_newmessage_btn_attach);
		// The attach button's current drawable is kept so the wait below can tell when the
		// attachment replaces it. The drawables are compared by identity, not by content.
		Drawable before = preview.getDrawable();
		// The picker's result reaches the chat only through this call, made after the picker has
		// finished.
		Host.returnResult(select, chat);
		Host.await("contact attached", 20000, () -> preview.getDrawable() != before);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();

		SipPeer.Received m = peer.awaitMessage(30000);
		assertEquals("friend://" + cid[0] + "?email=cid%40example.org&name=Cid%20Peer", m.body);

		// Bob sends Cid's contact back: the chat shows the name, a click opens Cid's details
		peer.sendMessage(SCCoreFacade.instance().getProfile().getId(), m.body);
		// Two rows are expected: the contact sent and the one Bob sent back.
		Host.await("contact shown twice", 20000, () -> contacts(chat, "Cid Peer") == 2);
		ListView list = chat.findViewById(R.id.sc_board_list);
		// Earlier started activities are cleared, so the next one read is the one this click
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The last laid-out child is taken as the message just received.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.sc_boarditem_bubble).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SCContactDetailFragmentActivity.class.getName(), details.getComponent().getClassName());
		// The details screen must get Cid's id under 'sc_extra_userids'.
		assertEquals(cid[0], details.getStringExtra("sc_extra_userids"));
	}

	/** The picker's row (its main view) of the friend with that name. */
	private static View row(Activity picker, String name) {
		ListView list = picker.findViewById(R.id.sc_std_list);
		// Only children that are currently laid out are searched, and a missing list gives null
		// instead of failing.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.sc_frienditem_title);
			if (title != null && name.equals(title.getText().toString()))
				return list.getChildAt(i).findViewById(R.id.sc_frienditem_main);
		}
		return null;
	}

	/** The chat's rich rows that show that contact name. */
	private static int contacts(ChatOverviewActivity chat, String name) {
		ListView list = chat.findViewById(R.id.sc_board_list);
		int n = 0;
		// Counts laid-out rows whose rich text is visible and equals the name. A row that hides
		// its rich text is not counted, even if the text matches.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.sc_boarditem_rich_text);
			n += text != null && text.getVisibility() == View.VISIBLE && name.equals(text.getText().toString()) ? 1 : 0;
		}
		return n;
	}
}
