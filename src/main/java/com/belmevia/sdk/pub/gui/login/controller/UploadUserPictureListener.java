/*
 * Reacts to transfer status for the user's picture by writing the reported URL into the current
 * profile. A finished Thumb transfer only sets the small image; any other finished transfer sets
 * the large image and, when a profile was present, saves it and then requests it again from the
 * service.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;

public class UploadUserPictureListener implements IDownloadListener {

	@Override
	public void onDownloadStatus(String url, String path,
			DownloadState downloadState, SCDownloadType downloadType,
			Object... params) {
		Ln.d("fc_tmp", "UploadUserPictureListener.onDownloadStatus() - %s / %s", downloadState, downloadType);
		
		if(downloadType == SCDownloadType.Thumb && downloadState == DownloadState.Finished) {
			updateThumb(url);
		}
		else if((downloadState == DownloadState.Finished || downloadState == DownloadState.Error)) {
			if(downloadState == DownloadState.Finished)
				if(updateImage(url))
					onSaveProfile();
		}
	}

	@Override
	public void onDownloadProgress(String url, int iProgress,
			SCDownloadType downloadType) {
		
	}

	private void updateThumb(String path) {
		Ln.d("fc_tmp", "UploadUserPictureListener.updateThumb() - %s", path);
		try {
			SCProfile profile = ServiceAccessor.getDataHolder().getData();
			if(profile != null)
				profile.setSmalImage(path);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when a profile existed and got the new image, which is what gates the
	 * save; exceptions are caught and give false.
	 */
	private boolean updateImage(String path) {
		Ln.d("fc_tmp", "UploadUserPictureListener.updateImage() - %s", path);
		try {
			SCProfile profile = ServiceAccessor.getDataHolder().getData();
			if(profile != null) {
				profile.setLargeImage(path);
				return true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public boolean onSaveProfile() {
		Ln.d("fc_tmp", "UploadUserPictureListener.onSaveProfile()");
		SCProfile profile = ServiceAccessor.getDataHolder().getData();
		boolean saved = C2CallServiceMediator.getInstance().updateUserProfile(profile);
		Ln.d("fc_tmp", "UploadUserPictureListener.onSaveProfile() - %b / %s", saved, profile.toXml());
		
		// The profile is requested again only after a successful update, so a failed save triggers
		// no reload.
		if(saved) {
			C2CallServiceMediator.getInstance().retrieveProfile();
		}
		return saved;
		
	}	

}
