/*
 * Controller whose holder shows a picture, with a bitmap listener for remote loads and a picture
 * click handler.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IPictureController<V extends IPictureViewHolder> extends IController<V>{
	SCBitmapManager.IBitmapListener getRemotePictureListener();
	void onPictureViewClick(View v);
}
