/*
 * A registered peer calls the signed-in user twice. On the first call, the incoming screen must
 * show the caller while the peer sees 180. Taking the call must open the call bar, answer 200,
 * send RTP, and end when the peer hangs up. On the second call, rejecting must answer 603 and
 * finish the screen.
 */
package com.belmevia.sdk.pub.call.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Host;
import host.HostRunner;
import host.SipPeer;
import standin.StandIn;

/** A friend calls: the incoming-call screen shows the caller; taking it opens the call bar with RTP flowing, rejecting answers the caller. */
@RunWith(HostRunner.class)
public class IncomingCallTest {

	@Test
	public void incomingCallsAreShownTakenAndRejected() throws Exception {
		Host.microphone();
		assertEquals(0, Host.signIn("ann@example.com", "secret1"));
		Host.serviceListed();
		String[] u = Host.befriend("bob@example.com", "Bob", "ann@example.com");
		SipPeer bob = new SipPeer(u[0], u[1]);
		bob.register();
		String ann = StandIn.userId("ann@example.com");

		bob.call(ann);
		SCIncomingCallFragmentActivity ringing = shown(SCIncomingCallFragmentActivity.class);
		assertEquals(180, bob.callState());
		assertEquals("Bob Peer", text(ringing, R.id.sc_incoming_call_name));
		ringing.findViewById(R.id.sc_incoming_call_btn_take_audio).performClick();
		SCCallbarFragmentActivity bar = shown(SCCallbarFragmentActivity.class);
		// A 200 at the peer shows the answer reached it. The bar's "Connected" label is awaited
		// separately after that.
		Host.await("answered", 20000, () -> bob.callState() == 200);
		Host.await("connected", 20000, () -> text(bar, R.id.sc_callbar_label_status).equals("Connected"));
		Host.await("RTP at the caller", 20000, () -> bob.rtpPacketsReceived() > 25);
		// Payload type 0 is PCMU, which is G.711 u-law.
		assertEquals(0, bob.rtpPayloadType());
		bob.hangUp();
		Host.await("ended", 20000, () -> text(bar, R.id.sc_callbar_label_status).equals("Call ended"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the bar finishes 2 s after the end
		assertTrue(bar.isFinishing());

		bob.call(ann);
		SCIncomingCallFragmentActivity second = shown(SCIncomingCallFragmentActivity.class);
		second.findViewById(R.id.sc_incoming_call_btn_reject).performClick();
		// Waiting for any error code first lets the exact 603 check below report a wrong code
		// instead of timing out.
		Host.await("caller refused", 20000, () -> bob.callState() >= 400);
		assertEquals("declined", 603, bob.callState());
		assertTrue(second.isFinishing());
	}

	private static <T extends Activity> T shown(Class<T> type) throws Exception {
		// Both screens start asynchronously from SIP events, so each is taken only once a started
		// activity is pending.
		Host.await(type.getSimpleName() + " started", 20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next(type).get();
	}

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}
}
