/*
 * Downloads the thumbnail for one rich-message board event and, unless limited to thumbs, its full
 * media, on a pool thread. run() first creates or fetches the event's media record. handleThumb
 * and then the media branch each call SCDownloadManager.startDownload with the subject as
 * listener. A non-empty returned filename is written into the media record, stored, and copied
 * into MediaInfoStore. The _media field is state shared by these methods: run() sets it first, and
 * saveThumb and saveMedia require it to be non-null.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.mediainfo.MediaInfoStore;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;

public class RichMessageDownloadRunnable implements Runnable {

	// ===========================================================
	// Fields
	// ===========================================================

	private final SCBoardEventData _event;
	/**
	 * Assigned in run() rather than in the constructor, so it stays null until the runnable
	 * executes; both save methods check for that.
	 */
	private SCMediaData _media;
	private final RichMessageDownloadSubject _subject;
	private final boolean _thumbOnly;

	// ===========================================================
	// Constructors
	// ===========================================================
	public RichMessageDownloadRunnable(SCBoardEventData event, RichMessageDownloadSubject subject, boolean thumbOnly) {
		// A null event or subject is rejected here because run() dereferences both without further
		// checks.
		if (subject == null || event == null) {
			throw new IllegalArgumentException("event and subject must not be null!");
		}
		_subject = subject;
		_event = event;
		_thumbOnly = thumbOnly;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void run() {
		// The thumb step always comes first. The media step runs only when _thumbOnly is false, so
		// a thumb-only run never touches the media location.
		Ln.d("fc_tmp", "RichMessageDownloadRunnable.run(),... - tuhmbOnly: %b", _thumbOnly);
		_media = _event.getManager().createOrGetMediaData(true);
		// A missing media record aborts with an exception before any download starts, so the
		// subject receives no callbacks for this run.
		if (_media == null) {
			throw new IllegalStateException("Unable to create MediaData for message: " + _subject.getKey());
		}
		final String key = _subject.getKey();
		// Target path for the full media, derived from the key's own rich message type; it is null
		// when the key has no recognised type.
		final String location = RichMessageManager.getRichMediaFilepath(key);


		/**
		 * Handle Thumb
		 */
		handleThumb(key);

		if(!_thumbOnly) {
			/**
			 * Handle Media
			 */
			final SCDownloadType type = _subject.getType().getDownloadType();
			final String filename = SCDownloadManager.instance().startDownload(key, location, type, _subject, false, _subject);

			// Only a non-empty filename is saved; null or empty leaves the media record's location
			// as it was.
			if(!StringExtra.isNullOrEmpty(filename)) {
				this.saveMedia(filename);
			}

			Ln.d("fc_tmp", "RichMessageDownloadRunnable.run(),... - done.");
		}
	}

	/**
	 * Returns the thumb filename, or null when the type has no thumb or no thumb key can be built.
	 * If the media record already holds a thumb location, for example because another run stored
	 * one, that path is returned without downloading. Otherwise the thumb key is fetched to the
	 * thumb path and saved when a filename comes back.
	 */
	private String handleThumb(String key) {
		Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - %s", key);
		String filename = null;
		if(!_subject.getType().isThumbAvailable()) {
			Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - no thumb available");
			return null;
		}

		/**
		 * If other threads downloaded the thumb meanwhile, we can skip this task...
		 */
		if(!StringExtra.isNullOrEmpty(_media.getThumbLocation())) {
			Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - thumb already available -> don't download again!");
			filename = _media.getThumbLocation();
		} else {
			final String thumbKey = RichMessageManager.createThumbKey(key);
			// A null thumb key leaves filename null, so nothing is downloaded or saved.
			if(thumbKey == null) {
				Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - unable to create thumb key");
			} else {
				final String location = RichMessageManager.getRichMediaFilepath(key, SCDownloadType.Thumb);
				Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - thumb path: %s", location);
				filename = SCDownloadManager.instance().startDownload(thumbKey, location, SCDownloadType.Thumb, _subject, false, _subject);

				Ln.d("fc_tmp", "RichMessageDownloadRunnable.handleThumb() - done: %s", filename);

				if(!StringExtra.isNullOrEmpty(filename)) {
					this.saveThumb(filename);
				}
			}
		}
		return filename;
	}

	/**
	 * Writes the thumb path into the media record and persists it. MediaInfoStore is updated only
	 * when storeMedia reports success, so a failed store leaves MediaInfoStore unchanged.
	 */
	private void saveThumb(String filename) {
		Ln.d("fc_tmp", "RichMessageDownloadRunnable.saveThumb(%s)", filename);
		if(_media == null) {
			throw new IllegalStateException("MediaData must not be null!");
		}

		_media.setThumbLocation(filename);

		boolean result = _event.getManager().storeMedia(false);

		if(result) {
			MediaInfoStore.getInstance().setThumb(_subject.getKey(), filename);
		}

		Ln.d("fc_tmp", "RichMessageDownloadRunnable.saveThumb() - media id: %s, success: %b", _media.getId(), result);
	}

	/**
	 * Same sequence as saveThumb, but it sets the full media location and calls
	 * MediaInfoStore.setMedia.
	 */
	private void saveMedia(String filename) {
		Ln.d("fc_tmp", "RichMessageDownloadRunnable.saveMedia(%s)", filename);
		if(_media == null) {
			throw new IllegalStateException("MediaData must not be null!");
		}

		_media.setLocation(filename);

		boolean result = _event.getManager().storeMedia(false);

		if(result) {
			MediaInfoStore.getInstance().setMedia(_subject.getKey(), filename);
		}

		Ln.d("fc_tmp", "RichMessageDownloadRunnable.saveMedia() - media id: %s, success: %b", _media.getId(), result);
	}

}
