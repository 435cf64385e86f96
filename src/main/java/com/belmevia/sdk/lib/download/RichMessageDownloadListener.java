package com.belmevia.sdk.lib.download;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;

import java.util.Arrays;

/**
 * Forwards download events to the rich message listener registered for the message.
 *
 */
public final class RichMessageDownloadListener implements IDownloadListener {
	
	private final DownloadManager manager;
	
	/**
	 * Package-private; the DownloadManager supplies the per-message listener map used for every
	 * lookup below.
	 */
	RichMessageDownloadListener(DownloadManager manager){
		this.manager = manager;
	}

	/**
	 * 
	 * @param messageKey identifies the message
	 * @param localPath local file of the download
	 * @param state new download state
	 * @param extra passed to the listener as is 
	 */
	@Override
	public final synchronized void onDownloadStatus(String messageKey, String localPath, DownloadState state, SCDownloadType type, Object... extra) {
		
		Ln.d("fc_tmp", "RichMessagingManager.onDownloadStatus() - %s / %s / %s / %s", messageKey, localPath, state, Arrays.toString(extra));

		// Finished only logs deprecation warnings; no media store or table update happens here,
		// and every state is forwarded the same way.
		switch (state) {
		case Finished:
			Ln.w("fc_error", "* * * Warning: DownloadListener.saveToMediaStore() - deprecated");
			Ln.w("fc_error", "* * * Warning: DownloadListener.updateMessageTable() - deprecated");
			break;
		default:
			break;	
		
		}

		
		// No listener registered for the key means the event is dropped silently.
		RichMessageListener listener = manager.getLoaders().get(messageKey);
		if(listener != null)
			listener.onRichMessageStatus(messageKey, localPath, state, extra);
	}

	/**
	 * Not synchronized, unlike onDownloadStatus, so progress can reach the listener while a status
	 * call runs.
	 */
	@Override
	public final void onDownloadProgress(String messageKey, int progress, SCDownloadType type) {
		RichMessageListener listener = manager.getLoaders().get(messageKey);
		if(listener != null)
			listener.onRichMessageProgress(messageKey, progress);
	}
}
