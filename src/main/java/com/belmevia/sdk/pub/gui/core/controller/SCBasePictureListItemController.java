/*
 * Base for list-row controllers that show a picture. Binding wires a click listener onto the
 * picture view, and a bitmap listener handed out through getRemotePictureListener feeds loaded
 * bitmaps back into the row. A loaded bitmap is applied on the controller's handler only when its
 * url differs from the one last shown. Reset forgets that url, so the next load of any url is
 * applied.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public abstract class SCBasePictureListItemController<T, V extends IPictureViewHolder & IListItemViewHolder> extends SCBaseListItemController<T, V> implements IPictureListItemController<T, V> {

	/**
	 * Url of the bitmap now shown. It is set only after a non-null bitmap is applied, so a failed
	 * load for the same url is tried again.
	 */
	public String 			_pictureUrl;
	/**
	 * Forwards each result to this controller, so subclass overrides of onPictureLoaded and
	 * getDefaultPictureResource apply.
	 */
	private final SCBitmapManager.IBitmapListener _pictureListener = new SCBitmapManager.IBitmapListener() {

		@Override
		public void onRemoteBitmapLoaded(Bitmap bmp, String url) {
			onPictureLoaded(bmp, url);
		}
		
		@Override
		public int getDefaultPictureResource() {
			return SCBasePictureListItemController.this.getDefaultPictureResource();
		}

	};

	public SCBasePictureListItemController(View convertView, 
			SCViewDescription vd, 
			T value) {
		super(convertView, vd, value);
	}
	
	
	@Override
	public void reset() {
		_pictureUrl = null;
	}
	
	@Override
	public void onPictureViewClick(View view) {
		
	}

	@Override
	public SCBitmapManager.IBitmapListener getRemotePictureListener() {
		return _pictureListener;
	}
	
	
	@Override
	protected void onBindViewHolder(V view) {
		super.onBindViewHolder(view);
		onBindPicture(view);
	}


	/**
	 * Adds a fresh click listener on every bind; rows without a picture view get none.
	 */
	private void onBindPicture(V view) {
		IPictureViewHolder vh = (IPictureViewHolder)view;
		if(vh.getItemPicture() != null)
			vh.getItemPicture().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPictureViewClick(v);
				}
			});
	}

	protected int getDefaultPictureResource() {
		return R.drawable.sc_std_picture_user_src;
	}


	protected void onPictureLoaded(final Bitmap bmp, final String url) {
		if(StringUtils.equalsNullSafe(_pictureUrl, url)) {
			Ln.d("fc_tmp", " BasePictureListItemController--- no need to update picture - " , url);
		}
		else {
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if(getViewHolder() != null && getViewHolder().getItemPicture() != null) {
						if(bmp != null) {
							getViewHolder().getItemPicture().setImageBitmap(bmp);
							setVisibility(getViewHolder().getItemPicture(), true);
							_pictureUrl = url;
						}
						else {
							int resId = getDefaultPictureResource();
							getViewHolder().getItemPicture().setImageResource(resId);
						}

					}
				}
			});

		}
	}
	

}
