/*
 * Common contract for board list item controllers: a picture list item controller over
 * SCBoardEventData that also listens for its view being attached and detached, hands out a bitmap
 * listener for the remote user picture, and reports its item kind and message status.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureListItemController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

public interface IBoardListItemBaseController<V extends IBoardListItemBaseViewHolder> extends 
		IPictureListItemController<SCBoardEventData, V>, 
		View.OnAttachStateChangeListener{
	
	public SCBitmapManager.IBitmapListener getRemoteUserPictureListener();
	public void onShareMessage();
	public void onHandleReadReport();
	
	public int getMessageStatus();
	public BoardListItemType getBoardListItemType();
}
