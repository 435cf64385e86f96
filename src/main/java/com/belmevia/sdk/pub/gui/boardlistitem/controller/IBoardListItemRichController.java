/*
 * Controller contract for rich message items: it holds the rich message type, can clear the rich
 * content, handles the action button and supplies a bitmap listener for the preview image.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IBoardListItemRichController extends IBoardListItemBaseController<IBoardListItemRichViewHolder>{ 
	public SCBitmapManager.IBitmapListener getPreviewImageListener();
	
	public SCRichMessageType getRichMessageType();
	public void setRichMessageType(SCRichMessageType rich);
	
	public void clearRichContent();
	
	public void onButtonActionClick(View v);
}
