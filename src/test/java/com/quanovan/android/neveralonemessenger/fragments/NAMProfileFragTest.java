/*
 * Checks that the profile tab saves the first name and the picture and shows both again after
 * NAMMain is built anew. The name is saved through the save menu and its confirm dialog. The
 * picture goes through the set-picture choice, then a gallery result carrying a JPEG file, then a
 * crop result carrying a 120x120 bitmap. Each result is fed back by hand in the order the app
 * starts the activities. The local picture file is deleted before the restart, so the picture
 * shown afterwards must come back from the server side.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;

/** The profile tab: the first name and the picture are saved to the stand-in and shown again after a new start. */
@RunWith(HostRunner.class)
public class NAMProfileFragTest {

	@Test
	public void nameAndPictureAreSavedAndShownAfterANewStart() throws Exception {
		// Points the app's S3 endpoint at the loopback port that Host also uses by default for the
		// local servers.
		System.setProperty("s3.endpoint", "http://127.0.0.1:18080");
		// a new user each try: a retry in the same JVM starts again from a fresh profile
		assertEquals(0, Host.signIn("ann" + System.nanoTime() + "@messenger.example", "pw1"));
		String id = SCCoreFacade.instance().getProfile().getId();
		ActivityController<NAMMain> main = openProfileTab();
		EditText name = main.get().findViewById(R.id.sc_profile_edit_firstname);
		// Sign-in registers the first name "Test", so that is what the tab must show before any
		// edit.
		Host.await("the name shown", 10000, () -> name.getText().toString().equals("Test"));

		// the user types a name, saves through the menu and confirms
		name.setText("Anna");
		shadowOf(main.get()).clickMenuItem(R.id.menu_save);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await("the saved profile read back", 20000, () -> "Anna".equals(SCCoreFacade.instance().getProfile().getFirstName()));

		// "Set picture" -> "existing photo"; the gallery gives a file, the crop screen the cropped bitmap
		main.get().findViewById(R.id.profile_set_image).performClick();
		ListView choices = ShadowDialog.getLatestDialog().findViewById(com.belmevia.sdk.R.id.view_dialog_choice_list);
		shadowOf(choices).performItemClick(1);
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowActivity shadow = shadowOf(main.get());
		// The first result answers the gallery request; the app must then start the crop activity,
		// checked by its action, which is answered with the scaled bitmap in the "data" extra.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(red, 120, 120, true)));
		Host.await("the picture stored in the profile", 30000,
				() -> ("userimage://" + id + ".jpg").equals(SCCoreFacade.instance().getProfile().getLargeImage()));
		main.pause().stop().destroy();

		// a new start: the profile comes from the stand-in, the picture from its S3
		assertTrue(MediaUtil.getProfileMediaFile(id, id + ".jpg").delete());
		SCProfile read = Host.reloadProfile();
		assertEquals("Anna", read.getFirstName());
		assertEquals("userimage://" + id + ".jpg", read.getLargeImage());
		main = openProfileTab();
		EditText shown = main.get().findViewById(R.id.sc_profile_edit_firstname);
		ImageView picture = main.get().findViewById(R.id.sc_profile_picture);
		// the picture shown is the 120x120 one from S3, not the 48x48 default
		Host.await("name and picture shown again", 20000, () -> shown.getText().toString().equals("Anna")
				&& picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

		// Facebook connect: nobody is signed in to Facebook, so the code's error toast shows
		main.get().findViewById(R.id.profclickfb).performClick();
		Host.await("the error toast", 10000, () -> "Error, please retry!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets "bsetup" before NAMMain starts, so NAMMain opens its tabs instead of the nickname step;
	 * commit writes synchronously, so the flag is in place before setup runs. Navigation item 2 is
	 * then selected, and the method waits for the profile's name field.
	 */
	private static ActivityController<NAMMain> openProfileTab() throws InterruptedException {
		RuntimeEnvironment.getApplication().getSharedPreferences("nampref", Context.MODE_PRIVATE).edit()
				.putBoolean("bsetup", true).commit();
		ActivityController<NAMMain> main = Robolectric.buildActivity(NAMMain.class).setup();
		main.get().getActionBar().setSelectedNavigationItem(2);
		Host.await("the profile tab", 10000, () -> main.get().findViewById(R.id.sc_profile_edit_firstname) != null);
		return main;
	}
}
