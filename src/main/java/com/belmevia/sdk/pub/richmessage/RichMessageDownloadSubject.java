/*
 * Tracks one rich-message download as an observable. As the IDownloadListener, it turns each
 * download callback into a RichMessageStatus code and pushes it to registered observers. A single
 * _status object is changed and re-sent on each media update. Thumb completion is sent as a fresh
 * status object carrying the filename. A finished media download also removes the key from
 * PendingDownloadCache and detaches every observer.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.observable.Observable2;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;

public class RichMessageDownloadSubject extends
		Observable2<RichMessageDownloadSubject, IRichMessageDownloadObserver, RichMessageStatus> implements IDownloadListener {

	private final String _key;
	private final SCRichMessageType _type;
	private RichMessageStatus _status;
	/**
	 * Set by RichMessageManager.download just before scheduling; nothing in this class resets it.
	 */
	private boolean _isStarted = false;
	
	public RichMessageDownloadSubject(String key) {
		_key = key;
		_type = SCRichMessageType.create(_key);
		// The status starts at code -1 until the first download callback changes it.
		_status = new RichMessageStatus(-1);
	}

	public void setStarted() {
		_isStarted = true;
	}
	
	public boolean isStarted() {
		return _isStarted;
	}
	
	public String getKey() {
		return _key;
	}

	public SCRichMessageType getType() {
		return _type;
	}
	
	public RichMessageStatus getStatus() {
		return _status;
	}

	/**
	 * Replaces the shared status object and immediately notifies observers with it.
	 */
	public void setStatus(RichMessageStatus status) {
		_status = status;
		setChangeAndNotify();
	}

	public void setChangeAndNotify() {
		setChanged();
		notifyObservers(_status);
		
	}
	
	/**
	 * Sends code 4 with progress 0 and the thumb filename in a new status object, leaving _status
	 * untouched so the media state is not overwritten.
	 */
	public void setChangeAndNotifyThumb(String filename) {
		setChanged();
		notifyObservers(new RichMessageStatus(4, 0, filename));
	}

	// ==============================================================================
	// IDownloadListener Overrides
	// ==============================================================================

	@Override
	public void onDownloadStatus(String key, String filename, DownloadState state, SCDownloadType downloadType, Object... customStatus) {
		// Maps states to status codes: Started gives 1 (media only), Stopped 5, Finished media 3
		// and Error 0, while None and Pending send nothing. Thumb Started is ignored, and thumb
		// Finished goes through setChangeAndNotifyThumb.
		Ln.d("fc_tmp", 
				"RichMessage.onDownloadStatus() - %s / %s / %s / %s (observer: %d)",
				key, downloadType, state, filename, getObserverCount());

		switch (state) {
		case None:
			break;
		case Started:
			/**
			 * Only notify about download status on media download start, not on thumb
			 */
			if(downloadType != SCDownloadType.Thumb) {
				PendingDownloadCache.instance().add(key);
				_status.set(1);
				setChangeAndNotify();
			}
			break;
		case Pending:
			Ln.w("fc_error", "RichMesasge.onDownloadStatus() - Pending: Not implemented yet!");
			break;
		case Stopped:
			_status.set(5);
			setChangeAndNotify();
			break;
		case Finished:
			if (downloadType == SCDownloadType.Thumb) {
				setChangeAndNotifyThumb(filename);
			} else {
				_status.set(3);
				PendingDownloadCache.instance().remove(key);
				setChangeAndNotify();
				// Observers are dropped after the final media notification, so later callbacks on
				// this subject reach no one.
				deleteObservers();
			}
			break;
		case Error:
			_status.set(0);
			setChangeAndNotify();
			break;
		}
	}

	/**
	 * Media progress reuses code 2 with the percentage; for example, 40 percent sends status (2,
	 * 40). Thumb progress is only logged.
	 */
	@Override
	public void onDownloadProgress(String key, int percentage, SCDownloadType downloadType) {
		Ln.d("fc_tmp", 
				"RichMessage.onDownloadProgress() - %s / %s / %d (observer: %d)",
				key, downloadType, percentage, getObserverCount());
		
		if(downloadType == SCDownloadType.Thumb) {
			Ln.d("fc_tmp", "RichMessage.onDownloadProgress() -> don't notify thumb progress!");
		} else {
			_status.set(2, percentage);
			setChangeAndNotify();
		}
	}

}
