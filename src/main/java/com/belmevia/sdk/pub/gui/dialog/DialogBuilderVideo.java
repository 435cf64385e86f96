/*
 * Builds a two-item video dialog: record a new clip with the camera or pick an existing video.
 * Recording writes to a freshly generated .3gp path and starts the capture with request code 7.
 * Picking uses request code 5.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;
import java.util.UUID;

public class DialogBuilderVideo {
	public static SCChoiceDialog build (IController<?> controller, String fileName) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

		builder.addItem(
				R.string.sc_dlg_rich_message_take_video_title, 
				R.string.sc_dlg_rich_message_take_video_summary, 
				R.drawable.sc_device_access_video, 
				new CamRunnable(controller, fileName))
				.addItem(
						R.string.sc_dlg_rich_message_existing_video_title, 
						R.string.sc_dlg_rich_message_existing_video_summary, 
						R.drawable.sc_content_picture, 
						new ExistingRunnable(controller));

		return builder.build();
	}

	public static class CamRunnable extends BaseItemRunnable<IController<?>>{
		private final String _filename;
		public CamRunnable(IController<?> controller, String filename) {
			super(controller);
			_filename = filename;
		}

		@Override
		public void run() {
			try{
				// Each click generates a new name: a random UUID without dashes plus ".3gp".
				// Repeated recordings in practice get separate paths under SCDownloadType.Video.
				String filename = String.format(
						"%s.3gp", 
						UUID.randomUUID()
						.toString()
						.replace("-", ""));
				String path = MediaUtil.getMediaPath(
						SCDownloadType.Video, 
						filename, 
						true);

				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// The output location reaches the camera app through EXTRA_OUTPUT as a file URI
				// built from the full path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));			

				startActivityForResult(intent, 7);
			}catch(Exception e){
				// Exceptions from building the path or starting the capture are printed and
				// swallowed, so the click then has no effect.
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
			Intent intent =  new Intent(Intent.ACTION_PICK);
			intent.setType("video/*");                

			startActivityForResult(intent, 5);
		}
	}

}
