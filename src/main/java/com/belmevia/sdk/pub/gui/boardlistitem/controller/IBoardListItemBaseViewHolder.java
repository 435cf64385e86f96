/*
 * View holder contract shared by all board list items: on top of the list item and picture
 * holders, it exposes the header, header-extra and footer texts, the status icon and the time
 * view.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IBoardListItemBaseViewHolder extends 
	IListItemViewHolder, 
	IPictureViewHolder{

	public TextView 	getItemHeaderView();
	public TextView 	getItemFooterView();
	public TextView 	getItemHeaderExtraView();

	public ImageView 	getItemStatusIcon();
	public TextView 	getItemTime();

	
}
