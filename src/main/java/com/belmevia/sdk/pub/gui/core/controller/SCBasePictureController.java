/*
 * Controller for a view holder that has a picture: clicks on the picture reach onPictureViewClick,
 * and a bitmap listener handed out by getRemotePictureListener forwards loaded remote bitmaps to
 * onPictureLoaded. That method skips a load for the URL already shown and otherwise posts an
 * update to the controller's handler, which shows the bitmap or falls back to the default picture
 * resource.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBasePictureController<V extends IPictureViewHolder> 
		extends SCBaseController<V>
		implements IPictureController<V> {
	
	/**
	 * URL of the bitmap currently shown; set only after a successful update and reset to null when
	 * the default picture is shown.
	 */
	public String _pictureUrl;
	
	public SCBasePictureController(View v, SCViewDescription vd) {
		super(v, vd);
	}
	
	@Override
	public void onPictureViewClick(View v) {}
	
	
	@Override
	public SCBitmapManager.IBitmapListener getRemotePictureListener() {
		return _pictureListener ;
	}

	
	private final SCBitmapManager.IBitmapListener _pictureListener = new SCBitmapManager.IBitmapListener(){

		@Override
		public void onRemoteBitmapLoaded(Bitmap bitmap, String url) {
			onPictureLoaded(bitmap, url);
			
		}

		@Override
		public int getDefaultPictureResource() {
			// Delegates to the controller, so a subclass override of getDefaultPictureResource
			// also applies to the listener.
			return SCBasePictureController.this.getDefaultPictureResource();
		}
		
	};
	
	@Override
	protected void onBindViewHolder(final V holder){
		onBindPicture(holder);	
	}
	
	private void onBindPicture(final V holder) {
		
		if(holder.getItemPicture() != null){
			holder.getItemPicture().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPictureViewClick(v);
					
				}
			});
		}
	}
	
	/**
	 * Default Picture Resource is R.drawable.sc_std_picture_user_src;
	 */
	public int getDefaultPictureResource(){
		return R.drawable.sc_std_picture_user_src;
	}

	
	protected void onPictureLoaded(final Bitmap bitmap, final String url ){
		// Example: a second load reporting the URL already shown is ignored, and no view update is
		// posted.
		if (StringUtils.equalsNullSafe(_pictureUrl, url) == true){
			Ln.d("fc_tmp", " BasePictureMediator--- no need to update picture - ", url);
		}
		else{
			// The view change runs later on the handler's thread; the view holder and the
			// ImageView are checked again there because either may be null by then.
			getHandler().post(new Runnable(){
				public void run(){
					if (getViewHolder() != null){
						ImageView iv = getViewHolder().getItemPicture();
						if (iv != null){
							iv.setVisibility(View.VISIBLE);
							if (bitmap != null){
								iv.setImageBitmap(bitmap);
								_pictureUrl = url;
							}
							else{
								// A null bitmap shows the default picture and clears the recorded
								// URL, so a later load of the same URL is not skipped.
								iv.setImageResource(getDefaultPictureResource());
								_pictureUrl = null;
							}
						}
					}
				}
			});
			
		}
	}

}
