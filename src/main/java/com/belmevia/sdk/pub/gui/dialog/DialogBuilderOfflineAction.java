/*
 * Builds a choice dialog of three offline actions for a user controller: sending a push message to
 * the controller's user, an audio item, and recording a video. Each item is a runnable bound to
 * the same controller, from which it reads the user id and the context.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.io.File;
import java.util.UUID;

public class DialogBuilderOfflineAction {
	public static SCChoiceDialog build(IUserController<?> controller) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		
		builder.addItem(R.string.sc_dlg_offline_action_callme, 0, 0, new CallMeRunnable(controller))
			   .addItem(R.string.sc_dlg_offline_action_audio, 0, 0, new AudioRunnable(controller))
			   .addItem(R.string.sc_dlg_offline_action_video, 0, 0, new VideoRunnable(controller));
		
		return builder.build();
	}
	
	public static class CallMeRunnable extends BaseItemRunnable<IUserController<?>>{

		public CallMeRunnable(IUserController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			// Any exception from reading settings or sending the push is printed and swallowed, so
			// a failing item never propagates out of the dialog click.
			try{
				String userid = getController().getUserid();

				// A null or empty user id skips sending entirely, and no error is shown.
				if (!StringExtra.isNullOrEmpty(userid)) {
					// The message text comes from the preference stored under
					// key_defaultPushMessage, falling back to the sc_push_default_text resource
					// when nothing is stored.
					String text = SettingsStore.getStringPref(
							getContext(), 
							getContext().getString(R.string.key_defaultPushMessage),
							getContext().getString(R.string.sc_push_default_text));

					boolean result = C2CallServiceMediator.getInstance().sendPushMessage(
							1, 
							userid, 
							text);

					// Only a false return shows the generic error box; exceptions go to the catch
					// below instead.
					if (!result) {
						SCMessageBox.showError(getContext(), getContext().getString(R.string.sc_msg_unknown_error));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	public static class AudioRunnable extends BaseItemRunnable<IUserController<?>>{

		public AudioRunnable(IUserController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			throw new UnsupportedOperationException("Not implmented yet");
		}
	}

	public static class VideoRunnable extends BaseItemRunnable<IUserController<?>>{

		public VideoRunnable(IUserController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			String filePath = null;
			// The file name is a random UUID with its dashes removed plus ".3gp". For example,
			// 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.3gp.
			String filename = String.format(
					"%s.3gp", 
					UUID.randomUUID()
					.toString()
					.replace("-", ""));
			filePath = MediaUtil.getMediaPath(
					SCDownloadType.Image, 
					filename, 
					true);

			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));			

			// Request code 7 is the same one the camera item in DialogBuilderVideo uses.
			startActivityForResult(intent, 7);
		}
	}

}
