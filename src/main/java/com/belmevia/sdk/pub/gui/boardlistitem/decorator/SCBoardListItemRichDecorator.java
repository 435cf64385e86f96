/*
 * Fills a board list row for a rich message. decorate resolves the message type from the rich
 * media key, clears earlier rich content and stores the type on the controller. It then runs the
 * action button, overlay, thumbnail and text steps in turn. A file gets a fixed document icon
 * chosen by its extension; any other type gets a picture found through the event's media data or
 * the media info store, shown from the bitmap cache and loaded again in the background. The action
 * button shows only for media that is downloadable, not downloaded automatically, not pending and
 * not already stored locally.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.mediainfo.MediaInfoStore;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.richmessage.PendingDownloadCache;
import com.belmevia.sdk.pub.richmessage.SCFriendStruct;
import com.belmevia.sdk.pub.richmessage.SCVcardStruct;
import com.belmevia.sdk.pub.storage.BitmapCache;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.sql.SQLException;

public class SCBoardListItemRichDecorator extends SCBoardListItemBaseDecorator<IBoardListItemRichController, IBoardListItemRichViewHolder>
	implements IBoardListItemRichDecorator {
	
	
	

	public SCBoardListItemRichDecorator(){
		super(true, false);
	}

	
	@Override
	public void decorate(IBoardListItemRichController controller) {
		Ln.e("fc_tmp", "SCBoardListItemRichDecorator.decorate()");
		// Base decoration runs before the null check, so it receives the controller exactly as
		// passed.
		super.decorate(controller);
		
		if(controller == null || controller.getData() == null || controller.getViewHolder() == null){
			Ln.e("fc_tmp", "* * * Warning - SCBoardListItemRichDecorator.decorate() -- Invalid data!");
			return;
		}
		
		try{
			SCRichMessageType richMessageType = DownloadManager.getInstance().toRichMessageType(controller.getData().getManager().getRichMediaKey());
	
			// Clearing before the null-type return means a reused row never keeps rich content
			// from its previous message, even when the new key maps to no type.
			controller.clearRichContent();
			
			controller.setRichMessageType(richMessageType);
			
			if(richMessageType == null){
				return;
			}
			
			// The overlay step reads the type stored on the controller by setRichMessageType
			// above, so that call must come before these steps.
			onDecorateActionButton(controller);
			onDecorateOverlay(controller);
			onDecorateThumb(controller);
			onDecorateText(controller);
		}
		catch(Exception e){
			// An exception in any step is only printed, and whatever the earlier steps already set
			// stays on the row.
			e.printStackTrace();
		}
	}
	

	@Override
	public void onDecorateText(IBoardListItemRichController controller){
		
		TextView textView = controller.getViewHolder().getTextView();
		if(textView != null){
			SCRichMessageType richMessageType = controller.getData().getManager().getRichMessageType();
			// Only friend and vCard messages show a name; every other type hides the text view.
			if(richMessageType == SCRichMessageType.Friend || richMessageType == SCRichMessageType.VCard){
				// The unknown label stays when the description cannot be parsed into a struct.
				String name = controller.getContext().getString(R.string.sc_std_label_unknown);
				switch (richMessageType) {
				case VCard:
					SCVcardStruct vcardStruct = SCVcardStruct.create(controller.getData().getDescription(), null);
					if(vcardStruct != null){
						name = vcardStruct.name;
					}
					break;

				case Friend:
					SCFriendStruct friendStruct = SCFriendStruct.create(controller.getData().getDescription(), null);
					if(friendStruct != null){
						name = friendStruct.getDisplayName();
					}
					break;
					
				default:
					break;
				}
				
				setText(textView, name);
				setVisibility(textView, true);
			}
			else{
				setVisibility(textView, false);
			}
		}
	}


	@Override
	public void onDecorateThumb(IBoardListItemRichController controller) {
		if(controller.getData().getManager().getRichMessageType() == SCRichMessageType.File){
			String key = controller.getData().getManager().getRichMediaKey();
			// The extension is the text after the last dot, matched case-insensitively:
			// "report.final.XLSX" gives "XLSX" and the Excel icon. A key with no dot gives
			// lastIndexOf -1, so the whole key is used.
			String extension = key.substring(key.lastIndexOf(".")+1,key.length());
			if (extension.equalsIgnoreCase("pdf")){
				Drawable drawable = controller.getContext().getResources().getDrawable(R.drawable.sc_thn_pdf);
				setImageBitmap(controller.getViewHolder().getImagePreview(), ((BitmapDrawable)drawable).getBitmap());
    		}
			else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx") 
					|| extension.equalsIgnoreCase("xlsb") || extension.equalsIgnoreCase("xlsm")
					|| extension.equalsIgnoreCase("xltx") || extension.equalsIgnoreCase("xlam")
					|| extension.equalsIgnoreCase("xlw") || extension.equalsIgnoreCase("xar")
					|| extension.equalsIgnoreCase("xlb") || extension.equalsIgnoreCase("xlt")
					|| extension.equalsIgnoreCase("xl") || extension.equalsIgnoreCase("xla")
					|| extension.equalsIgnoreCase("xltm") || extension.equalsIgnoreCase("xlm")
					|| extension.equalsIgnoreCase("xlc") || extension.equalsIgnoreCase("xll")){
				Drawable drawable = controller.getContext().getResources().getDrawable(R.drawable.sc_thn_excel);
				setImageBitmap(controller.getViewHolder().getImagePreview(), ((BitmapDrawable)drawable).getBitmap());
    		}
			else if (extension.equalsIgnoreCase("pptx") || extension.equalsIgnoreCase("ppsx") 
					|| extension.equalsIgnoreCase("pptm") || extension.equalsIgnoreCase("ppt")
					|| extension.equalsIgnoreCase("ppsm") || extension.equalsIgnoreCase("potx")
					|| extension.equalsIgnoreCase("pot") || extension.equalsIgnoreCase("pps")
					|| extension.equalsIgnoreCase("pa") || extension.equalsIgnoreCase("sldx")
					|| extension.equalsIgnoreCase("ppam") || extension.equalsIgnoreCase("potm")
					|| extension.equalsIgnoreCase("sldm") || extension.equalsIgnoreCase("ppa")){
				Drawable drawable = controller.getContext().getResources().getDrawable(R.drawable.sc_thn_powerpoint);
				setImageBitmap(controller.getViewHolder().getImagePreview(), ((BitmapDrawable)drawable).getBitmap());
    		}
			else {
				// Any extension not in the lists above, including an unrecognised one, gets the
				// Word icon.
				Drawable drawable = controller.getContext().getResources().getDrawable(R.drawable.sc_thn_word);
				setImageBitmap(controller.getViewHolder().getImagePreview(), ((BitmapDrawable)drawable).getBitmap());
			}
			
		}
		else{
			Ln.d("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - id: %s, media: %s", controller.getData().getId(), controller.getData().getMediaData());
	
			String thumb = null;
			SCMediaData mediaData = controller.getData().getMediaData();
			// Media data is fetched lazily by event id and kept on the event so later binds skip
			// the query; none found leaves the event as it is, where a download may just have put one.
			if(mediaData == null){
				try {
					mediaData = (SCMediaData) SCMediaData.dao().queryForId(controller.getData().getId());
					if(mediaData != null)
						controller.getData().setMediaData(mediaData);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			// A stored thumbnail location takes precedence; otherwise the media info store is
			// asked by the rich media key.
			if(mediaData != null && !StringUtils.isEmpty(mediaData.getThumbLocation())){
				thumb = mediaData.getThumbLocation();
				Ln.e("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - from MediaData: %s", thumb);
			}
			else{
				String rmk = controller.getData().getManager().getRichMediaKey();
				thumb = MediaInfoStore.getInstance().getThumb(rmk);
				Ln.e("fc_tmp", "SCBoardListItemRichDecorator.onDecorateThumb() - from cache: %s", thumb);
			}
			
			loadThumb(controller, thumb);
		}
	}



	



	/**
	 * Shows a cached bitmap for the location at once, then reloads the file off the main thread
	 * and sets it only if the row still shows the same message. An empty location or a null key
	 * leaves the preview untouched.
	 */
	private void loadThumb(IBoardListItemRichController controller, String location) {
		if(StringUtils.isEmpty(location)){
			return;
		}
		
		// The key is captured now and compared after the background load, so a row reused for
		// another message in the meantime keeps its new image.
		final String curKey = controller.getData().getManager().getRichMediaKey();

		if(curKey == null){
			return;
		}
		
		// The cached copy avoids a blank preview while the background load runs.
		Bitmap bitmap = BitmapCache.instance().getLocalBitmap(location);
		if(bitmap != null){
			setImageBitmap(controller.getViewHolder().getImagePreview(), bitmap);
		}
		
		
		new SimpleAsyncTask<Bitmap>(controller.getContext()){
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					// A failed load is printed and yields null as the result.
					bitmap = BitmapExtra.loadBitmap(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			
			@Override
			protected void onSuccess(Bitmap result) {
				// the item may have been recycled for another message meanwhile
				String rmk = controller.getData().getManager().getRichMediaKey();
				if(curKey.equals(rmk)){
					setImageBitmap(controller.getViewHolder().getImagePreview(), result);
				}
			};
		};
		
	}

	
	@Override
	public void onDecorateOverlay(IBoardListItemRichController controller) {
		ImageView iv = controller.getViewHolder().getImageOverlay();
		
		// The play overlay needs both the video type and a non-empty media URI; any other case
		// hides the overlay.
		if(controller.getRichMessageType() == SCRichMessageType.Video && !StringUtils.isEmpty(controller.getData().getManager().getMediaUri())){
			setVisibility(iv, View.VISIBLE);
			setImageResource(iv, R.drawable.sc_std_overlay_play_normal_src);
		}
		else{
			setVisibility(iv, View.GONE);
		}
	}

	
	
	@Override
	public void onDecorateActionButton(IBoardListItemRichController controller) {
		Ln.d("fc_tmp", "BoardListItemRichDecorator.decorateActionButton()");
		
		SCBoardEventData boardEvent = controller.getData();
		SCRichMessageType richMessageType = controller.getData().getManager().getRichMessageType();
		String key = controller.getData().getManager().getRichMediaKey();
		SCMediaData mediaData = boardEvent.getMediaData();
		
		// The button is hidden for types that cannot be downloaded, for types downloaded
		// automatically, and while the key is in the pending download cache.
		if(!richMessageType.isDownloadable() || richMessageType.isAutomaticDownload() || PendingDownloadCache.instance().contains(key)){
			setVisibility(controller.getViewHolder().getButtonAction(), false);
		}
		else{
			boolean isAvailable = false;
			// Media counts as available if the event's media data has a local location, or else if
			// the media info store holds an entry for the key.
			if(mediaData != null && !StringUtils.isEmpty(mediaData.getLocation())){
				isAvailable = true;
			}
			else if(!StringUtils.isEmpty(MediaInfoStore.getInstance().getMedia(key))){
				isAvailable = true;
			}
			
			Ln.d("fc_tmp", "BoardListItemRichDecorator.decorateActionButton() - media available: %b", isAvailable);
			
			// The download button shows only while the media is not yet available.
			setVisibility(controller.getViewHolder().getButtonAction(), !isAvailable);
		}
		
	}

}
