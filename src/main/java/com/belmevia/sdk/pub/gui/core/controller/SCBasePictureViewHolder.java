/*
 * Holds a row's picture ImageView, found once through the view description under a picture index
 * that is unique among all holder indices.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ImageView;

public abstract class SCBasePictureViewHolder extends SCBaseViewHolder implements IPictureViewHolder {
	public static final int VD_PICTURE = nextVdIndex();
	
	private final ImageView _pictureView;
	
	public SCBasePictureViewHolder(View convertView, SCViewDescription viewDescription) {
		super(viewDescription);
		_pictureView = (ImageView)viewDescription.getView(convertView, VD_PICTURE);
	}
	
	@Override
	public ImageView getItemPicture() {
		return _pictureView;
	}
}
