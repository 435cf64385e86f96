/*
 * Exercises the chat's voice-message path from the attach menu to delivery. A custom recorder
 * shadow makes stopping a recording leave a real file. The audio screen is driven through record,
 * stop, play and submit, and the chat sends the result to a registered SIP peer. The last check
 * compares the local file with the bytes uploaded for the message's audio URL, so what the shadow
 * writes is what must travel.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.quanovan.android.neveralonemessenger.ChatOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;
import host.SipPeer;

/** A voice message recorded, played back and sent from the chat's attach menu. */
@RunWith(HostRunner.class)
@Config(shadows = VoiceMessageTest.Recorder.class)
public class VoiceMessageTest {

	/**
	 * The device's recorder: when stopped it has written the recording (here 2 s of silence in an MPEG-4 shell) to its
	 * output file, which the device's player then knows as a 2 s track.
	 */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try {
				// 4096 bytes in all; only the first 12 are set and the rest stay zero.
				byte[] data = new byte[4096];
				System.arraycopy(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '}, 0, data, 0, 12);
				// The file goes to the recorder's own output path, which is where the app looks
				// for the recording after stop.
				Files.write(new File(getOutputPath()).toPath(), data);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Registers a 2000 ms track with no preparation delay for that path, so playback
			// completes after 2 s of main-looper time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
	}

	@Test
	public void voiceMessageIsRecordedPlayedAndSent() throws Exception {
		assertEquals(0, Host.signIn("vic@example.org", "secret1"));
		String[] bob = Host.befriend("bob@example.org", "Bob", "vic@example.org");
		SipPeer peer = new SipPeer(bob[0], bob[1]);
		// Registering and subscribing before the chat opens leaves the peer online and able to
		// receive the message.
		peer.register();
		peer.subscribe();
		ChatOverviewActivity chat = Host.chat(bob[0]);

		// attach -> voice (the menu without maps: photo, video, voice, ...)
		chat.findViewById(R.id.sc_newmessage_btn_attach).performClick();
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list);
		// Position 2 depends on the order of that menu; an entry added before voice would shift
		// it.
		shadowOf(choices).performItemClick(2);
		SCAudioRecordFragmentActivity recorder = Host.next(SCAudioRecordFragmentActivity.class).get();
		ImageView record = recorder.findViewById(R.id.sc_audiorecord_btn_record);
		View play = recorder.findViewById(R.id.sc_audiorecord_btn_play);
		View submit = recorder.findViewById(R.id.sc_audiorecord_btn_submit);
		// Submit stays hidden until a recording exists.
		assertEquals(View.GONE, submit.getVisibility());

		record.performClick();
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.sc_audiorecord_label_recording).getVisibility());
		// While recording, the button shows the stop icon; the next click stops, which runs the
		// shadow's stop and writes the file.
		assertEquals(R.drawable.sc_std_icon_stop, shadowOf(record.getDrawable()).getCreatedFromResId());
		record.performClick();
		// Play and submit only appear once a recording has been stopped.
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.VISIBLE, submit.getVisibility());

		// played back to its end
		play.performClick();
		assertEquals(R.drawable.sc_av_stop, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
		// Moving the looper on 3 s passes the 2 s track's end, so completion restores the play
		// icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.sc_av_play, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());

		submit.performClick();
		Host.await("recorder closed", 10000, recorder::isFinishing);
		// Delivers the finished recorder's result to the chat activity before Send is pressed.
		Host.returnResult(recorder, chat);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();

		SipPeer.Received m = peer.awaitMessage(30000);
		assertTrue(m.body, m.body.matches("audio://[0-9a-f]{32}\\.mp4"));
		// The output-path extra has no extension; the recording on disk has .mp4 appended.
		File recording = new File(recorder.getIntent().getStringExtra("sc_etxra_data_audio_record_output_path") + ".mp4");
		assertArrayEquals(Files.readAllBytes(recording.toPath()), Host.s3("com.belmevia.friendcaller.message.audio/" + m.body.substring(8)));
	}
}
