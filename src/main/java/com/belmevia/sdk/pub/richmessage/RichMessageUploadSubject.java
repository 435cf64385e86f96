/*
 * Tracks one rich-message upload, identified by a key, and pushes a RichMessageStatus to its
 * observers whenever the transfer changes. Transfer callbacks arrive through onDownloadStatus and
 * onDownloadProgress. Each callback maps its state to a numeric code, updates the shared status
 * object in place and notifies. Thumbnail events are reported with a separate status object, so
 * they do not overwrite the main one. The key is added to PendingUploadCache when the main
 * transfer starts and removed when it finishes.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.observable.Observable2;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;

public class RichMessageUploadSubject extends Observable2<RichMessageUploadSubject, IRichMessageUploadObserver, RichMessageStatus> implements IDownloadListener{
	private final String _key;
	private final SCRichMessageType _type;
	private RichMessageStatus _status;
	private boolean _isStarted = false;
	
	public RichMessageUploadSubject(String key){
		_key = key;
		_type = SCRichMessageType.create(_key);
		// Code -1 stands for a subject that no callback has reached yet.
		_status = new RichMessageStatus(-1);
	}
	
	public void setStarted(){
		_isStarted = true;
	}
	
	public boolean isStarted(){
		return _isStarted;
	}
	
	public String getKey(){
		return this._key;
	}
	
	public SCRichMessageType getType(){
		return this._type;
	}
	

	public RichMessageStatus getStatus(){
		return _status;
	}
	
	public void setStatus(RichMessageStatus status){
		_status = status;
		setChangeAndNotify();
	}

	
	public void setChangeAndNotify(){
		setChanged();
		notifyObservers(_status);	
	}
	
	public void setChangeAndNotifyThumb(String path){
		setChanged();
		// A fresh status with code 4 and the thumb path is sent, so _status keeps the main
		// transfer's progress.
		notifyObservers(new RichMessageStatus(4,0,path));	
	}

	@Override
	public synchronized void onDownloadStatus(String key, String path, DownloadState state, SCDownloadType type, Object... args) {
		Ln.d("fc_tmp", "RichMessageUploadSubject.onDownloadStatus() - %s / %s / %s / %s (observer: %d)", key, type, state, path, getObserverCount());
		
		switch(state){
		case Started:
			// A thumbnail start neither enters the pending cache nor changes the status.
			if(type != SCDownloadType.Thumb){
				PendingUploadCache.instance().add(key);				
				_status.set(1);
				setChangeAndNotify();
			}

			break;
		case Pending:
			Ln.w("fc_error", "RichMessageUploadSubject.onDownloadStatus() - Pending: Not implemented yet!");
			break;
		case Finished:
			if(type == SCDownloadType.Thumb){
				setChangeAndNotifyThumb(path);
			}
			else{
				_status.set(3);
				PendingUploadCache.instance().remove(key);				
				setChangeAndNotify();
				// Once the main file finishes, the observers are deleted, so a later event for
				// this key reaches no one.
				deleteObservers();
			}
			break;
		// Error and Stopped ignore the type, so a thumbnail error or stop also overwrites the main
		// status with 0 or 5.
		case Error:
			_status.set(0);
			setChangeAndNotify();
			break;
		case Stopped:
			_status.set(5);
			setChangeAndNotify();
			break;
		default:
			break;
		}		
	}
	
		

	@Override
	public synchronized void onDownloadProgress(String key, int progress, SCDownloadType type) {
		Ln.d("fc_tmp", "RichMessageUploadSubject.onDownloadProgress() - %s / %s / %d (observer: %d)", key, type, progress, getObserverCount());
		if(type == SCDownloadType.Thumb){
			Ln.d("fc_tmp", "RichMessageUploadSubject.onDownloadProgress() -> don't notify thumb progress!");
		}
		else{		
			// Code 2 carries the reported progress value, and thumbnail progress is never
			// forwarded.
			_status.set(2, progress);
			setChangeAndNotify();
		}
	}
	
	
}
