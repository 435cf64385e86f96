/*
 * Plays a chat between the signed-in user and a SipPeer registered as a second account. Messages
 * sent from the app's screens must reach the peer, and the peer's messages must appear in the open
 * chat, in the chat list and among the stored board events. ActivityControllers are paused,
 * stopped, restarted and destroyed in the order back navigation would use, so the main screen
 * reloads its rows when it resumes. The helpers read what screens show from ListView children,
 * which exist only for rows on screen; the h1200dp qualifier gives a tall screen so the expected
 * rows are all built. annAndHerFriendBob and rows are also used by MessageNotificationTest.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.SipPeer;
import standin.StandIn;

/**
 * Chats: Ann opens the chat with her friend Bob (the test's SIP peer) from the friends tab, sends two messages (an
 * empty one is refused), gets his answer in the chat and in the chat list, reopens the chat from the list and deletes it.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatTest {

	@Test
	public void sendReceiveListAndDelete() throws Exception {
		SipPeer peer = annAndHerFriendBob();
		// This id is where the peer sends, and it is the "from" the peer sees on messages it
		// receives.
		String ann = StandIn.userId("ann@example.org");

		// no chats yet; the friends tab opens the chat with Bob
		ActivityController<NAMMain> mainC = Robolectric.buildActivity(NAMMain.class).setup();
		NAMMain main = mainC.get();
		// The empty state shows "No chat" here; the text is blanked once a chat exists.
		assertEquals("No chat", text(main, R.id.textView17Locfr));
		// Cleared so that Host.next below finds the chat started by the friend row, not screens
		// left over from setup.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		Host.await("friend row", 20000, () -> main.findViewById(R.id.sc_frienditem_main) != null);
		main.findViewById(R.id.sc_frienditem_main).performClick();
		ActivityController<SCBoardFragmentActivity> chatC = Host.next(SCBoardFragmentActivity.class);
		SCBoardFragmentActivity chat = chatC.get();

		send(chat, "Hello Bob");
		assertEquals("Hello Bob", peer.awaitMessage(20000).body);
		// A whitespace-only message is refused with a toast and nothing is sent, so the next
		// message the peer receives is "Second".
		send(chat, "   ");
		Host.await("refusal", 10000, () -> "Sending message failed.".equals(ShadowToast.getTextOfLatestToast()));
		send(chat, "Second");
		SipPeer.Received second = peer.awaitMessage(20000);
		assertEquals("Second", second.body);
		assertEquals(ann, second.from);
		// sendMessage returns the message id that the read report must refer to.
		String mid = peer.sendMessage(ann, "Hi Ann");
		// The whole visible list is compared, so both the order and the count matter: the two sent
		// messages, then the answer.
		Host.await("Bob's answer in the chat", 20000, () -> board(chat).equals(Arrays.asList("Hello Bob", "Second", "Hi Ann")));
		// sent messages show as delivered; Bob gets the read report of his message
		assertEquals("sc_icon_msg_status_ok", statusIcon(chat, 1));
		// With the chat on screen, the peer's message is reported read: a C2READREPORT with status
		// "4" for that message id.
		SipPeer.Received read = peer.awaitNotify("C2READREPORT", 20000);
		assertEquals(mid, read.messageId);
		assertEquals("4", read.status);

		// back in the chat list: one row for Bob with his latest message; it reopens the chat
		mainC.pause().stop();
		// The order copies pressing back: main is stopped, the chat paused, main resumes, and only
		// then is the chat destroyed; main's resume refreshes the list.
		chatC.pause();
		mainC.restart().start().resume();
		chatC.stop().destroy();
		main.getActionBar().selectTab(main.getActionBar().getTabAt(0));
		Host.await("chat row", 10000, () -> rows(main).equals(Collections.singletonList("Hi Ann")));
		// With a chat listed, the empty-state text is blank.
		assertEquals("", text(main, R.id.textView17Locfr));
		ListView list = main.findViewById(R.id.locchatlist);
		// Tapping the only row opens ChatOverviewActivity, not SCBoardFragmentActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Main is paused before the next screen is built and stopped after it, the order of a real
		// switch between screens.
		mainC.pause();
		ActivityController<ChatOverviewActivity> overC = Host.next(ChatOverviewActivity.class);
		mainC.stop();
		// The reopened chat loads all three earlier messages; a fourth then arrives live.
		Host.await("the whole chat", 20000, () -> board(overC.get()).size() == 3);
		peer.sendMessage(ann, "Still there?");
		Host.await("Bob's next message", 20000, () -> board(overC.get()).size() == 4);

		// back again, the list shows that message; a long press deletes the chat
		overC.pause();
		mainC.restart().start().resume();
		overC.stop().destroy();
		Host.await("latest message listed", 10000, () -> rows(main).equals(Collections.singletonList("Still there?")));
		// A long press asks for confirmation, and the dialog's positive button deletes the chat.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await("chat deleted", 20000, () -> rows(main).isEmpty());
		assertEquals("No chat", text(main, R.id.textView17Locfr));

		// clearing the history of Bob's chat from its menu leaves another user's messages alone
		String[] cid = SipPeer.newUser("cid@example.org", "pw");
		// A second peer with its own account, registered so it can send.
		SipPeer cidPeer = new SipPeer(cid[0], cid[1]);
		cidPeer.register();
		cidPeer.sendMessage(ann, "From Cid");
		peer.sendMessage(ann, "From Bob");
		// Waits until the board holds Cid's one message and at least one of Bob's, so the clear
		// has both kinds of events to tell apart.
		Host.await("both stored", 20000, () -> events(cid[0]) == 1 && events(peer.userId) > 0);
		// Host.chat opens the chat screen for the given user id.
		ChatOverviewActivity bobChat = Host.chat(peer.userId);
		// The clear item is passed to the board fragment directly, not through the options menu,
		// and then confirmed in the dialog.
		bobChat.getFragmentManager().findFragmentById(R.id.view_board_list_container).onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String deleted = bobChat.getString(R.string.sc_msg_chat_history_deleted);
		Host.await("Bob's chat cleared", 20000, () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, none of Bob's board events remain while Cid's one is kept.
		assertEquals(0, events(peer.userId));
		assertEquals(1, events(cid[0]));
	}

	private static long events(String userId) {
		try {
			// Counts the board events stored for one user; a DAO error returns -1, which never
			// matches the counts awaited above, so polling continues.
			return SCBoardEventData.dao().queryBuilder().where().eq(SCBoardEventData.USERID, userId).countOf();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Ann signs in through the SDK and adds Bob, a user the test's SIP peer plays, who is online. */
	static SipPeer annAndHerFriendBob() throws Exception {
		assertEquals(0, Host.signIn("ann@example.org", "secret1"));
		// newUser's [0] is the id later read as peer.userId and used for the friend check; [1]
		// goes with it to the peer.
		String[] bob = SipPeer.newUser("bob@example.org", "pw");
		SipPeer peer = new SipPeer(bob[0], bob[1]);
		peer.register();
		peer.subscribe();
		// addFriends takes emails while the friend row is keyed by user id; updateFriendList pulls
		// the list so that the row gets stored.
		assertTrue(SCCoreFacade.instance().addFriends(Collections.singletonList("bob@example.org")));
		SCCoreFacade.instance().updateFriendList();
		Host.await("Bob in the friend list", 30000, () -> friend(bob[0]));
		return peer;
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.sc_newmessage_text)).setText(text);
		a.findViewById(R.id.sc_newmessage_btn_send).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The messages the chat shows, top down. */
	private static List<String> board(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = a.findViewById(R.id.sc_board_list);
		// Returns an empty list if the screen has no board list, and skips children that have no
		// message view.
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.sc_boarditem_message);
			if (t != null)
				l.add(t.getText().toString());
		}
		return l;
	}

	private static String statusIcon(Activity a, int row) {
		// row is a child index of the ListView, so it counts only rows on screen; 1 is the second
		// shown message.
		ImageView v = ((ListView) a.findViewById(R.id.sc_board_list)).getChildAt(row).findViewById(R.id.sc_boarditem_status);
		// Maps the drawable back to its resource entry name through the shadow, so the test
		// compares names instead of ids.
		return a.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	/** The chat list's rows: each conversation's latest message. */
	static List<String> rows(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = a.findViewById(R.id.locchatlist);
		for (int i = 0; lv != null && i < lv.getChildCount(); i++)
			l.add(((TextView) lv.getChildAt(i).findViewById(R.id.sc_clistitem_status)).getText().toString());
		return l;
	}

	private static boolean friend(String id) {
		try {
			// A missing row or a DAO error gives false, so await keeps polling.
			return SCFriendData.dao().queryForId(id) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
