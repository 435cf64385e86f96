package com.belmevia.sdk.pub.richmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmevia.sdk.pub.core.error.RichMessageError;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.quanovan.android.neveralonemessenger.ChatOverviewActivity;
import com.quanovan.android.neveralonemessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import host.Host;
import host.SipPeer;

/** Pictures (from the gallery and the camera) and videos through the chat's attach menu, S3 and SIP, both ways. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureMessageTest {
	/**
	 * Bucket prefixes that are joined with a key to form an S3 path. Putting 'thumb-' before the
	 * key names the thumbnail.
	 */
	private static final String IMAGES = "com.belmevia.friendcaller.message.images/";
	private static final String VIDEOS = "com.belmevia.friendcaller.message.videos/";

	@Test
	public void picturesAndVideosGoBothWays() throws Exception {
		assertEquals(0, Host.signIn("pia@example.org", "secret1"));
		String[] bob = Host.befriend("bob@example.org", "Bob", "pia@example.org");
		SipPeer peer = new SipPeer(bob[0], bob[1]);
		peer.register();
		peer.subscribe();
		ChatOverviewActivity chat = Host.chat(bob[0]);

		// attach -> photo -> existing photo; the gallery answers with a file (its preview isn't checked: the host's
		// BitmapFactory.decodeFile needs --add-opens java.base/java.io on Java 17)
		File photo = file("photo.jpg", jpeg(Color.RED, 400, 300));
		// Takes attach entry 0, then entry 1, and answers with the file's URI. Colour 0 skips the
		// preview wait.
		attach(chat, 0, 1, new Intent().setData(Uri.fromFile(photo)), 0);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();
		SipPeer.Received m = peer.awaitMessage(30000);
		assertTrue(m.body, m.body.matches("image://[0-9a-f]{32}\\.jpg"));
		String key = m.body.substring(8);
		// The uploaded bytes must equal the file exactly, so the original goes up without
		// re-encoding.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Host.s3(IMAGES + key));
		assertNotNull("thumbnail", Host.s3(IMAGES + "thumb-" + key));
		// Red in the middle of a board image means the sent picture is shown.
		Host.await("sent picture shown with its thumbnail", 20000, () -> picture(chat, Color.RED) != null);

		// attach -> photo -> take a photo, once the first send is done: the camera writes where it is told
		sent();
		chat.findViewById(R.id.sc_newmessage_btn_attach).performClick();
		// Photo, then its first entry, which takes a photo.
		choose(0);
		choose(0);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		byte[] shot = jpeg(Color.YELLOW, 400, 300);
		// Plays the camera's part: the JPEG is written to the path given in EXTRA_OUTPUT, then the
		// result is delivered with no data. The chat must therefore read the picture from that
		// path.
		Files.write(new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), shot);
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();
		// The upload must match the shot byte for byte.
		assertArrayEquals(shot, Host.s3(IMAGES + peer.awaitMessage(30000).body.substring(8)));

		// the same for a video: the device's media retriever knows the video's size, length and middle frame (green)
		sent();
		// The file holds only a short MP4 ftyp box. Size, length and frame come from the shadow
		// retriever entries below, keyed by this path.
		File video = file("clip.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GREEN);
		// The frame is registered at 1000000 microseconds, the middle of the 2000 ms duration.
		// Retriever frame times are in microseconds.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, frame);
		// Entry 1 opens the video dialog, and this time the preview must show the green frame.
		attach(chat, 1, 1, new Intent().setData(Uri.fromFile(video)), Color.GREEN);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();
		String videoKey = peer.awaitMessage(30000).body;
		assertTrue(videoKey, videoKey.matches("video://[0-9a-f]{32}\\.mp4"));
		assertArrayEquals(Files.readAllBytes(video.toPath()), Host.s3(VIDEOS + videoKey.substring(8)));
		assertNotNull("video thumbnail", Host.s3(VIDEOS + "thumb-" + videoKey.substring(8)));
		Host.await("sent video shown with its frame", 20000, () -> picture(chat, Color.GREEN) != null);

		// Bob's phone uploads a picture with its thumbnail and sends the key: the chat downloads and shows it
		byte[] blue = jpeg(Color.BLUE, 320, 240);
		put(IMAGES + "bobs.jpg", blue);
		put(IMAGES + "thumb-bobs.jpg", jpeg(Color.BLUE, 90, 68));
		// sendMessage returns the message id, which is also the id of the media row looked up
		// below.
		String id = peer.sendMessage(SCCoreFacade.instance().getProfile().getId(), "image://bobs.jpg");
		// The row can exist before its location is set, so both are checked.
		Host.await("picture downloaded", 30000, () -> media(id) != null && media(id).getLocation() != null);
		// The downloaded file must be byte-identical to what Bob uploaded.
		assertArrayEquals(blue, Files.readAllBytes(new File(media(id).getLocation()).toPath()));
		Host.await("received picture shown", 20000, () -> picture(chat, Color.BLUE) != null);

		// a click on it opens the picture
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		picture(chat, Color.BLUE).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// The viewer intent points at the downloaded local file, not at S3.
		assertEquals(media(id).getLocation(), view.getData().getPath());

		// a file that isn't there is refused with the code's "file not found"
		File none = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg");
		// sendImageMessage returns -3 for a path with no file behind it.
		assertEquals(-3, SCCoreFacade.instance().sendImageMessage("c0ffee", null, null, none.getPath()));
		// The unthreaded upload reports the same case as FILE_NOT_FOUND.
		assertEquals(RichMessageError.FILE_NOT_FOUND,
				RichMessageManager.instance().uploadNonThreaded("c0ffee", null, none.getPath(), AwsBucket.Image, null, true));
	}

	/** Attach menu item, then the item of the next dialog, then the picker's answer; waits for its preview of that colour (0: none). */
	private static void attach(ChatOverviewActivity chat, int item, int subItem, Intent answer, int color) throws Exception {
		chat.findViewById(R.id.sc_newmessage_btn_attach).performClick();
		choose(item);
		choose(subItem);
		ShadowActivity shadow = shadowOf(chat);
		// The answer goes to the intent the second choice started, delivered to the chat with
		// RESULT_OK.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
		ImageView preview = chat.findViewById(R.id.sc_newmessage_btn_attach);
		// Colour 0 ends the wait at once. Otherwise the attach button must show a bitmap of that
		// colour.
		Host.await("attachment preview", 20000, () -> color == 0 || is(preview, color));
	}

	/** Waits until the last send is done. */
	private static void sent() throws InterruptedException {
		// THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so its active count is readable; 0 means
		// no AsyncTask is running. The main looper is then idled so that posted results are
		// handled before the next step.
		Host.await("send done", 30000, () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void choose(int item) {
		// Reads the newest dialog's choice list by the SDK's resource id, not by the app R
		// imported in this file.
		ListView choices = ShadowDialog.getLatestDialog().findViewById(com.belmevia.sdk.R.id.view_dialog_choice_list);
		shadowOf(choices).performItemClick(item);
	}

	/** The board row (its bubble) whose picture shows that colour, or null. */
	private static View picture(Activity chat, int color) {
		ListView list = chat.findViewById(R.id.sc_board_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out rows are checked, and the bubble of the first match is returned.
			if (is(list.getChildAt(i).findViewById(R.id.sc_boarditem_rich_image), color))
				return list.getChildAt(i).findViewById(R.id.sc_boarditem_bubble);
		}
		return null;
	}

	/** Whether the image view shows a bitmap of about that colour in its middle. */
	private static boolean is(ImageView image, int color) {
		// Only bitmap drawables count; any other drawable, or none, gives false.
		if (image == null || !(image.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Sums the per-channel differences at the centre pixel and accepts below 60. For example,
		// a JPEG red of (250, 2, 4) against pure red gives 5 + 2 + 4 = 11, a match. Pure blue
		// against red gives 510.
		return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
				+ Math.abs(Color.blue(p) - Color.blue(color)) < 60;
	}

	private static SCMediaData media(String messageId) {
		try {
			// Any lookup failure counts as not there yet, which keeps the polling waits going.
			return SCMediaData.dao().queryForId(messageId);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] jpeg(int color, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 is lossy, which is why is() allows a tolerance.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static File file(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Written to the app's cache directory, replacing any earlier file of that name.
		Files.write(f.toPath(), data);
		return f;
	}

	/** An upload of Bob's phone to the stand-in's S3. */
	private static void put(String bucketAndKey, byte[] data) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/" + bucketAndKey)
				.openConnection(java.net.Proxy.NO_PROXY);
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.getOutputStream().write(data);
		// getResponseCode sends the request, and anything but 200 fails the test.
		assertEquals(200, c.getResponseCode());
	}
}
