/*
 * Builds a two-item choice dialog for getting a picture: take a new photo or pick an existing one.
 * The camera item first finds a media path and records it under KEY_LAST_PHOTO. It then asks the
 * camera to write there and starts it with request code 6. The gallery item starts ACTION_PICK for
 * images with request code 4.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.GlobalDepot;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;

/**
 * Offers taking a new photo or choosing an existing one; the results (request codes 6 and 4) are
 * handled by SCUserImageResultHandler, or for a rich message by SCRichMediaResultHandler.
 */
public class DialogBuilderPhoto {
	/**
	 * A null fileName makes the camera write to MediaUtil.TMP_IMAGE.
	 */
	public static SCChoiceDialog build(IController<?> controller, String fileName) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

		// The camera item comes first and the existing photo item second.
		builder.addItem(
				R.string.sc_dlg_rich_message_take_photo_title,
				R.string.sc_dlg_rich_message_take_photo_summary,
				R.drawable.sc_device_access_camera,
				new CamRunnable(controller, fileName))
				.addItem(
						R.string.sc_dlg_rich_message_existing_photo_title,
						R.string.sc_dlg_rich_message_existing_photo_summary,
						R.drawable.sc_content_picture,
						new ExistingRunnable(controller));

		return builder.build();
	}

	public static class CamRunnable extends BaseItemRunnable<IController<?>> {
		/**
		 * Null when the dialog was built without a file name.
		 */
		private final String _filename;

		public CamRunnable(IController<?> controller, String filename) {
			super(controller);
			_filename = filename;
		}

		@Override
		public void run() {
			try {
				// without a name (a rich message) the camera writes the file that SCRichMediaResultHandler reads
				String path = MediaUtil.getMediaPath(SCDownloadType.Image, _filename != null ? _filename : MediaUtil.TMP_IMAGE, true);
				Ln.d("fc_tmp", "DialogBuilderPhoto.CamRunnable - %s", path);
				// The capture result carries no path, so the result handler reads it from here.
				GlobalDepot.put(GlobalDepot.KEY_LAST_PHOTO, path);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera saves the full image to this file instead of
				// returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

				// Started through the runnable so the result comes back with request code 6.
				startActivityForResult(intent, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class ExistingRunnable extends BaseItemRunnable<IController<?>> {
		public ExistingRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent = new Intent(Intent.ACTION_PICK);
			// Restricts the picker to images of any format.
			intent.setType("image/*");
			// The result comes back with request code 4.
			startActivityForResult(intent, 4);
		}
	}
}
