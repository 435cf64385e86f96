package com.belmevia.sdk.lib.download;

import android.graphics.Bitmap;

import com.belmevia.sdk.pub.richmessage.DownloadState;

/**
 * Interface to get notified about download events
 *
 */
public interface RichMessageListener {
	/**
	 * Handle download status event
	 * 
	 * @param messageKey	Identifies the message
	 * @param localPath		Local file name for the downloaded content
	 * @param state			New state
	 * @param extra			Additional data depending on state
	 */
	void onRichMessageStatus(String messageKey, String localPath, DownloadState state, Object[] extra);
	/**
	 * Progress is passed on without change from the download listener.
	 */
	void onRichMessageProgress(String messageKey, int progress);
	/**
	 * For location messages cachePath is null and only the bitmap is given.
	 */
	void onRichMessageThumbLoaded(String messageKey, String cachePath, Bitmap thumb);
	void onRichMessageTextLoaded(String messageKey, String text);
	/**
	 * Called with name already filled from email or userid when the friend has no name.
	 */
	void onRichMessageFriendResolved(String messageKey, String userid, String email, String name, String fbid);


}
