/*
 * Builds a two-item dialog for a user picture: take a new photo with the camera or pick an
 * existing image. Both items start activities through the inherited startActivityForResult, with
 * request code 6 for the camera and 4 for the picker.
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

public class DialogBuilderUserPicture {

	public static SCChoiceDialog build(IController<?> controller) {
		SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

		builder.addItem(
				R.string.sc_dlg_user_picture_take_photo_title, 
				R.string.sc_dlg_user_picture_take_photo_summary, 
				R.drawable.sc_device_access_camera, 
				new CamRunnable(controller))
				.addItem(
						R.string.sc_dlg_user_picture_choose_photo_title, 
						R.string.sc_dlg_user_picture_choose_photo_summary, 
						R.drawable.sc_content_picture, 
						new ExistingRunnable(controller));

		return builder.build();
	}
	
	public static class ExistingRunnable extends BaseItemRunnable<IController<?>> {

		public ExistingRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			Intent intent =  new Intent(Intent.ACTION_PICK);
	        intent.setType("image/*");                
	        startActivityForResult(intent, 4);		
		}
	}
	
	public static class CamRunnable extends BaseItemRunnable<IController<?>>{

		public CamRunnable(IController<?> controller) {
			super(controller);
		}

		@Override
		public void run() {
			try{
				// The file name is fixed, so every camera capture gets the same output path from
				// MediaUtil for SCDownloadType.Image.
				final String m_strFileName = ".c2call_tmp_picture.png";
		
				String path = MediaUtil.getMediaPath(SCDownloadType.Image, m_strFileName, true);
				Ln.d("fc_tmp", "handleTakePhoto() - %s", path);
				// The output path travels only inside the intent, so storing it under
				// KEY_LAST_PHOTO keeps a copy in shared state that outlives this runnable, and it
				// is written before the camera starts.
				GlobalDepot.put(GlobalDepot.KEY_LAST_PHOTO, path);
				
				
				File file = new File(path);
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		
				startActivityForResult(intent, 6);	
				
			}catch(Exception e){
				// Exceptions from building the path or starting the camera are printed and
				// swallowed.
				e.printStackTrace();
			}

		}
	}
}
