/*
 * Keeps per-key registries of download and upload subjects, so observers can subscribe to the
 * transfers of a rich message identified by its key. addObserver lazily creates the subject for a
 * key and attaches the observer, and removeObserver detaches it. createDownloadSubject and
 * createUploadSubject hand a transfer its subject. They return null when a transfer for that key
 * is already started and force is false, which is how RichMessageUploadRunnable avoids running the
 * same upload twice.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.common.SCRichMessageType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RichMessageObservableManager {
	/**
	 * Keys are rich-message keys; the same key may appear in both maps, and createDownloadSubject
	 * looks at the upload map before deciding.
	 */
	private final Map<String, RichMessageDownloadSubject> 	_downObservables = Collections.synchronizedMap(new HashMap<String, RichMessageDownloadSubject>());
	private final Map<String, RichMessageUploadSubject> 	_upObservables = Collections.synchronizedMap(new HashMap<String, RichMessageUploadSubject>());

	/**
	 * Returns the live map field itself, so changes made through it are seen by this manager.
	 */
	public Map<String, RichMessageDownloadSubject> getDownloadObservables() {
		return _downObservables;
	}
	
	public Map<String, RichMessageUploadSubject> getUploadObservables() {
		return _upObservables;
	}

	/**
	 * A null or empty key does nothing. Only observers are removed; both subjects stay in their
	 * maps, so later create calls still find them together with their started state.
	 */
	public void clearObservables(String key) {
		if(!StringExtra.isNullOrEmpty(key)) {
			RichMessageDownloadSubject downObs = _downObservables.get(key);
			RichMessageUploadSubject upObs = _upObservables.get(key);
			if(downObs != null) {
				downObs.deleteObservers();
			}
			if(upObs != null) {
				upObs.deleteObservers();
			}
		}
	}

	/**
	 * The observer is accepted only when SCRichMessageType.create recognizes the key and the type
	 * is downloadable; otherwise false is returned and nothing is registered. Repeated calls for
	 * one key share a single subject.
	 */
	public boolean addObserver(String key, IRichMessageDownloadObserver observer) {
		boolean result = false;
		SCRichMessageType type = SCRichMessageType.create(key);
		if(type == null || !type.isDownloadable()) {
			return false;
		}
		Ln.d("fc_tmp", "RichMessageObservableManager.addObserver() - %s / %s", key, observer);
		RichMessageDownloadSubject observable = _downObservables.get(key);
		if(observable == null) {
			observable = new RichMessageDownloadSubject(key);
			_downObservables.put(key, observable);
		}
		observable.addObserver(observer);
		result = true;
		return result;
	}
	
	/**
	 * Returns false for a null or empty key or when no download subject exists for it. Returns
	 * true once deleteObserver has run, whether or not that observer was registered.
	 */
	public boolean removeObserver(String key, IRichMessageDownloadObserver observer) {
		boolean result = false;
		if(StringExtra.isNullOrEmpty(key)) {
			return false;
		}
		Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - %s / %s", key, observer);
		RichMessageDownloadSubject observable = _downObservables.get(key);
		if(observable  == null) {
			Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - observable is null for key: %s", key);			
			return false;
		}
		observable.deleteObserver(observer);
		if(observable.getObserverCount() == 0) {
			Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - no Observer left -> remove observable: %s", observable);			
			_upObservables.remove(observable);
		}
		result = true;
		return result;
	}	

	/**
	 * Uses the same gate as the download variant, including the isDownloadable check, but keeps
	 * its subjects in the upload map.
	 */
	public boolean addObserver(String key, IRichMessageUploadObserver observer) {
		boolean result = false;
		SCRichMessageType type = SCRichMessageType.create(key);
		if(type == null || !type.isDownloadable()) {
			return false;
		}
		Ln.d("fc_tmp", "RichMessageObservableManager.addObserver() - %s / %s", key, observer);
		RichMessageUploadSubject observable = _upObservables.get(key);
		if(observable == null) {
			observable = new RichMessageUploadSubject(key);
			_upObservables.put(key, observable);
		}
		observable.addObserver(observer);
		result = true;
		return result;
	}
	
	/**
	 * Follows the same result rules as the download variant, applied to the upload map.
	 */
	public boolean removeObserver(String key, IRichMessageUploadObserver observer) {
		boolean result = false;
		if(StringExtra.isNullOrEmpty(key)) {
			return false;
		}
		Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - %s / %s", key, observer);
		RichMessageUploadSubject observable = _upObservables.get(key);
		if(observable  == null) {
			Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - observable is null for key: %s", key);			
			return false;
		}
		observable.deleteObserver(observer);
		if(observable.getObserverCount() == 0) {
			Ln.d("fc_tmp", "RichMessageObservableManager.removeObserver() - no Observer left -> remove observable: %s", observable);			
			_upObservables.remove(observable);
		}
		result = true;
		return result;
	}
	
	
	/**
	 * An upload subject that has started gives null whatever force is. Otherwise a started
	 * download subject is returned only when force is true. In any other case the existing
	 * unstarted download subject is returned, or a new one is created and stored. Example:
	 * download started, no upload entry, force false gives upOkay false and downOkay true, so the
	 * result is null.
	 */
	public RichMessageDownloadSubject createDownloadSubject(String key, boolean force) {
		RichMessageDownloadSubject result = null;
		
		RichMessageDownloadSubject down = _downObservables.get(key);
		RichMessageUploadSubject up = _upObservables.get(key);
	
		boolean upOkay = (up != null && up.isStarted());
		boolean downOkay = (down != null && down.isStarted());
		
		if(upOkay == false) {
			if(downOkay) {
				return force ? down : null;
			} else if(down == null) {
				down = new RichMessageDownloadSubject(key);
				_downObservables.put(key, down);
			}
			result = down;
		}

		return result;
	}

	
	/**
	 * Returns null only when a started upload subject exists and force is false. With force true
	 * that started subject is returned for reuse. An unstarted subject is reused as it is, and a
	 * missing one is created and stored. Download subjects are not consulted.
	 */
	public RichMessageUploadSubject createUploadSubject(String key, boolean force) {
		Ln.d("fc_tmp", "RichMessageObservableManager.createUploadSubject() - key: %s, force: %b", key, force);
		
		RichMessageUploadSubject up = _upObservables.get(key);
		
		if(up == null || !up.isStarted() ) {
			if(up == null) {
				Ln.d("fc_tmp", "RichMessageObservableManager.createUploadSubject() - create new subject");
				up = new RichMessageUploadSubject(key);
				_upObservables.put(key, up);
			}
		} else {
			Ln.d("fc_tmp", "RichMessageObservableManager.createUploadSubject() - subject already started");
			return force ? up  : null;
		}		
		
		return up;
	}
	
	

}
