/*
 * Relays rich message upload and download progress into a rich list item's views. register adds
 * two inner observers under a rich media key with RichMessageManager, and unregister removes them;
 * both forward every status to onUpdate. onUpdate turns the status code into a progress value, bar
 * and overlay visibility and, for code 4, a cached thumbnail, then posts the view changes to the
 * controller's handler.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.graphics.Bitmap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.richmessage.IRichMessageDownloadObserver;
import com.belmevia.sdk.pub.richmessage.IRichMessageObserver;
import com.belmevia.sdk.pub.richmessage.IRichMessageUploadObserver;
import com.belmevia.sdk.pub.richmessage.RichMessageDownloadSubject;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.richmessage.RichMessageStatus;
import com.belmevia.sdk.pub.richmessage.RichMessageUploadSubject;
import com.belmevia.sdk.pub.storage.BitmapCache;

public class RichMessageObserver implements IRichMessageObserver{

	// -----------------------------------------------------
	//
	// Data
	//
	// -----------------------------------------------------

	private final DownloadObserver _downloadObserver = new DownloadObserver();
	private final UploadObserver _uploadObserver = new UploadObserver();
	private final IBoardListItemRichController _controller;


	// -----------------------------------------------------
	//
	// Construction
	//
	// -----------------------------------------------------

	public RichMessageObserver(final IBoardListItemRichController controller){
		this._controller = controller;
	}

	// -----------------------------------------------------
	//
	// Public Methods
	//
	// -----------------------------------------------------

	public void register(final SCBoardEventData data){
		// Ignores the passed event and uses the rich media key of the controller's current data,
		// so the controller must already hold its data; unregister(SCBoardEventData) reads the key
		// the same way.
		register(_controller.getData().getManager().getRichMediaKey());
	}

	public void unregister(final SCBoardEventData data){
		unregister(_controller.getData().getManager().getRichMediaKey());
	}

	public void register(final String key){
		Ln.d("fc_tmp", "RichMessageObserver.register() - key: %s", key);
		// Both observers go under the same key, so upload and download statuses for that message
		// reach onUpdate alike.
		RichMessageManager.instance().addObserver(key, _uploadObserver);
		RichMessageManager.instance().addObserver(key, _downloadObserver);
	}

	public void unregister(final String key){
		Ln.d("fc_tmp", "RichMessageObserver.unregister() - key: %s", key);
		RichMessageManager.instance().removeObserver(key, _uploadObserver);
		RichMessageManager.instance().removeObserver(key, _downloadObserver);
	}

	public void onUpdate(final RichMessageStatus status){
		Ln.d("fc_tmp", "RichMessageObserver.update(): %s", status);

		// With no holder or progress bar there is nothing to draw into, so the status is dropped
		// rather than posted.
		if(_controller == null || _controller.getViewHolder() == null ||
				_controller.getViewHolder().getProgressBar() == null){
			return;
		}

		// Defaults are progress 0, bar hidden, overlay shown and no thumbnail; the cases below
		// override them.
		int progress = 0;
		boolean pbVisible = false;
		boolean ovVisible = true;
		Bitmap thumb = null;

		// status 1 and 2 keep progress bar and overlay visible, all others hide both
		switch(status.status){
		case 1:
			pbVisible = true;
			break;

		case 2:
			// For example, status 2 with value 40 shows the bar at 40 with the overlay still
			// visible.
			progress = status.value;
			pbVisible = true;
			break;

		case 3:
			pbVisible = false;
			ovVisible = false;
			break;
		case 4:
			// Code 4 carries a bitmap cache key in its description; if the key is empty or the
			// lookup throws, the thumbnail stays null.
			String key = status.description;
			if(!StringUtils.isEmpty(key)){
				try{
					thumb = BitmapCache.instance().getLocalBitmap(key);
					Ln.d("fc_tmp", "DefaultBoardListItemRichMediator.update() - thumb: %s", thumb);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			pbVisible = false;
			ovVisible = false;
			break;
		default:
			pbVisible = false;
			ovVisible = false;
			break;
		}

		// Copies into finals so the Runnable can capture them; the status is worked out on the
		// calling thread and only the view updates go to the handler.
		final int finalProgress = progress;
		final boolean finalProgressVis = pbVisible;
		final boolean finalOverlayVis = ovVisible;
		final Bitmap finalThumb = thumb;

		_controller.getHandler().post(new Runnable(){
			@Override
			public void run(){
				try{
					SCBaseController.setProgress(_controller.getViewHolder().getProgressBar(), finalProgress);
					SCBaseController.setVisibility(_controller.getViewHolder().getProgressBar(), finalProgressVis);
					SCBaseController.setVisibility(_controller.getViewHolder().getImageOverlay(), finalOverlayVis);
					// A null thumbnail leaves the preview as it was rather than clearing it.
					if(finalThumb != null){
						SCBaseController.setImageBitmap(_controller.getViewHolder().getImagePreview(), finalThumb);
					}
				}
				catch(Exception e){
					Ln.e("fc_error", "* * * Error: RichMessageObserver.run() - e: %s", e);
				}
			}
		});
	}

	private class DownloadObserver implements IRichMessageDownloadObserver{
		@Override
		public void update(final RichMessageDownloadSubject subject, final RichMessageStatus status) {
			onUpdate(status);
		}
		
	}

	private class UploadObserver implements IRichMessageUploadObserver{
		@Override
		public void update(final RichMessageUploadSubject subject, final RichMessageStatus status) {
			onUpdate(status);
		}
	}
}
