/*
 * Places a video call from a friend's detail screen to a peer that answers automatically, and
 * waits for RTP at the peer. It then opens the video screen directly with the call's current video
 * slave and checks the surface type. Finally it mutes and hangs up from that screen. The hang-up
 * must finish the screen at once and must also deliver BYE to the peer.
 */
package com.belmevia.sdk.pub.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.video.GlSurface;
import com.telnevex.sip.audio.Capture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.HostRunner;
import host.SipPeer;

/**
 * A video call to a friend: the call connects and its video screen opens, with the running call's video slave, the GL
 * surface and the controls; its hang-up ends the call. Video itself needs the native video library (absent here, so
 * the call's media are G.711 audio), whose handler opens the screen on the first frame; the test opens it as that
 * handler does.
 */
@RunWith(HostRunner.class)
public class VideoCallTest {

	@Test
	public void videoCallOpensItsScreen() throws Exception {
		Host.microphone();
		assertEquals(0, Host.signIn("ann@example.com", "secret1"));
		Host.serviceListed();
		String[] u = Host.befriend("bob@example.com", "Bob", "ann@example.com");
		SipPeer bob = new SipPeer(u[0], u[1]);
		bob.register();
		bob.answerCalls(true);

		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		C2CallSdk.startControl().openContactDetail(from, null, R.layout.sc_contact_detail, SCFriendData.dao().queryForId(bob.userId), StartType.Activity);
		Host.next(SCContactDetailFragmentActivity.class).get().findViewById(R.id.sc_contact_detail_btn_video).performClick();
		Host.await("call bar opened", 20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The call bar's start is taken without being used, so the video screen is the next
		// started activity.
		Host.next(SCCallbarFragmentActivity.class);
		// Waiting for RTP makes sure the call is up before its video slave is read.
		Host.await("RTP at the friend", 20000, () -> bob.rtpPacketsReceived() > 25);

		C2CallSdk.startControl().openVideoCall(RuntimeEnvironment.getApplication(), null, R.layout.sc_videocall,
				VideoCallManager.getInstance().getVideoSlave(), StartType.Activity);
		SCVideoCallActivity video = Host.next(SCVideoCallActivity.class).get();
		assertNotNull(VideoCallManager.getInstance().getVideoSlave());
		assertTrue(video.findViewById(R.id.sc_videocall_surface_video) instanceof GlSurface);
		video.findViewById(R.id.sc_videocall_btn_mic).performClick();
		// Muting from the video screen sets the same global silence flag as the call bar's mic
		// switch.
		assertTrue(Capture.isGlobalSilence());
		video.findViewById(R.id.sc_videocall_btn_hangup).performClick();
		// The screen is finishing right after the click, while the BYE reaching the peer is
		// awaited separately.
		assertTrue(video.isFinishing());
		Host.await("BYE at the friend", 20000, bob::callEnded);
	}
}
