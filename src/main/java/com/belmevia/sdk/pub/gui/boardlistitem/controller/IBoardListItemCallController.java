/*
 * Controller contract for call items, joining the board item base with user handling and adding
 * click handlers for the call, message and video buttons.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IUserController;

public interface IBoardListItemCallController extends 
	IBoardListItemBaseController<IBoardListItemCallViewHolder>, 
	IUserController<IBoardListItemCallViewHolder>{
	 
	public void onButtonCallClick(View v);
	public void onButtonMessageClick(View v);
	public void onButtonVideoClick(View v);
}
