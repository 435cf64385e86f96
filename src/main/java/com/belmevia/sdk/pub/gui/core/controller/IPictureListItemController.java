/*
 * Row controller variant that shows a picture and supplies a remote bitmap listener and a picture
 * click handler.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IPictureListItemController<T, V extends IListItemViewHolder> extends IListItemController<T, V>{
	SCBitmapManager.IBitmapListener getRemotePictureListener();
	void onPictureViewClick(View v);
}
