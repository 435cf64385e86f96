package com.belmevia.sdk.pub.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.telnevex.sip.audio.Capture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Host;
import host.HostRunner;
import host.SipPeer;

/**
 * Outgoing calls from a friend's screen: the call bar shows the friend, the state and the duration; G.711 RTP reaches
 * the friend; mute, speaker and hang-up work; a hang-up by the friend ends the call too; an offline friend's 480 shows
 * as "Not available". An ended call is listed on the friend's board as outgoing.
 */
@RunWith(HostRunner.class)
public class CallTest {

	@Test
	public void callsToFriendsRingConnectAndEnd() throws Exception {
		Host.microphone();
		assertEquals(0, Host.signIn("ann@example.com", "secret1"));
		Host.serviceListed();
		SipPeer bob = friend("bob@example.com", "Bob", true);
		SipPeer cid = friend("cid@example.com", "Cid", false);
		bob.answerCalls(true);

		SCCallbarFragmentActivity bar = callFromDetail(bob.userId);
		Host.await("connected", 30000, () -> text(bar, R.id.sc_callbar_label_status).equals("Connected"));
		assertEquals("Bob Peer", text(bar, R.id.sc_callbar_label_name));
		Host.await("G.711 RTP at the friend", 20000, () -> bob.rtpPacketsReceived() > 25);
		assertEquals(0, bob.rtpPayloadType());
		Host.await("duration runs", 5000, () -> !text(bar, R.id.sc_callbar_label_duration).equals("00:00"));
		assertFalse(bar.isFinishing());

		// speaker on; the muted microphone still sends (silent) frames
		bar.findViewById(R.id.sc_callbar_switch_speaker).performClick();
		assertTrue(((AudioManager) bar.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		bar.findViewById(R.id.sc_callbar_switch_mic).performClick();
		assertTrue(Capture.isGlobalSilence());
		int sent = bob.rtpPacketsReceived();
		Host.await("frames while muted", 5000, () -> bob.rtpPacketsReceived() > sent + 10);

		bar.findViewById(R.id.sc_callbar_btn_hangup).performClick();
		Host.await("BYE at the friend", 20000, bob::callEnded);
		closesAfterTwoSeconds(bar);

		// the call is listed on Bob's board with the outgoing-call icon
		C2CallSdk.startControl().openBoard(Robolectric.buildActivity(Activity.class).setup().get(), null, R.layout.sc_board, bob.userId, StartType.Activity);
		SCBoardFragmentActivity board = Host.next(SCBoardFragmentActivity.class).get();
		Host.await("outgoing call on the board", 20000, () -> headerIcons(board).equals(Collections.singletonList(R.drawable.sc_call_histroy_icon_callout_online_src)));

		// the friend hangs up
		SCCallbarFragmentActivity second = callFromDetail(bob.userId);
		Host.await("connected again", 30000, () -> text(second, R.id.sc_callbar_label_status).equals("Connected"));
		bob.hangUp();
		Host.await("ended by the friend", 20000, () -> text(second, R.id.sc_callbar_label_status).equals("Call ended"));
		closesAfterTwoSeconds(second);

		// a friend who is offline: the stand-in answers 480
		SCCallbarFragmentActivity third = callFromDetail(cid.userId);
		Host.await("not available", 30000, () -> text(third, R.id.sc_callbar_label_status).equals("Not available"));
		closesAfterTwoSeconds(third);
		assertEquals("no INVITE reached the offline friend", 0, cid.callState());
	}

	/** Opens the friend's detail screen, presses its call button and shows the call bar the app opens. */
	private static SCCallbarFragmentActivity callFromDetail(String userId) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		C2CallSdk.startControl().openContactDetail(from, null, R.layout.sc_contact_detail, SCFriendData.dao().queryForId(userId), StartType.Activity);
		SCContactDetailFragmentActivity detail = Host.next(SCContactDetailFragmentActivity.class).get();
		detail.findViewById(R.id.sc_contact_detail_btn_call).performClick();
		Host.await("call bar opened", 20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next(SCCallbarFragmentActivity.class).get();
	}

	/** The bar finishes 2 s after the end (a delayed post: the main looper's clock moves on that far). */
	static void closesAfterTwoSeconds(Activity bar) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(bar.isFinishing());
	}

	/** The resource of each board row's header icon, top down (0 for none); rows without a header are left out. */
	private static List<Integer> headerIcons(Activity board) {
		List<Integer> l = new ArrayList<>();
		ListView lv = board.findViewById(R.id.sc_board_list);
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
			TextView header = lv.getChildAt(i).findViewById(R.id.sc_boarditem_header);
			if (header != null) {
				Drawable d = header.getCompoundDrawables()[0];
				l.add(d == null ? 0 : shadowOf(d).getCreatedFromResId());
			}
		}
		return l;
	}

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/** A friend of the app's user (see Host.befriend), registered at the SIP server if online. */
	static SipPeer friend(String email, String name, boolean online) throws Exception {
		String[] u = Host.befriend(email, name, "ann@example.com");
		SipPeer peer = new SipPeer(u[0], u[1]);
		if (online)
			peer.register();
		return peer;
	}
}
