/*
 * Gives every RichMessageListener callback an empty body except onRichMessageStatus, which
 * subclasses must still implement, so a listener overrides only the events it needs. It also adds
 * an onRichMessageResolved hook that does nothing unless overridden.
 */
package com.belmevia.sdk.lib.download;

import android.graphics.Bitmap;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.richmessage.DownloadState;

public abstract class RichMessageListenerAdapter implements RichMessageListener {
	
	public void onRichMessageResolved(String mediaKey, String remoteTableKey, String localKey, SCRichMessageType type, boolean byLocalKey){};
		
	public abstract void onRichMessageStatus(String messageKey, String localPath, DownloadState state, Object[] extra);
	public void onRichMessageProgress(String messageKey, int progress){};
	public void onRichMessageThumbLoaded(String messageKey, String cachePath, Bitmap thumb){};
	public void onRichMessageTextLoaded(String messageKey, String text){};
	public void onRichMessageFriendResolved(String messageKey, String userid, String email, String name, String fbid) {};



}
