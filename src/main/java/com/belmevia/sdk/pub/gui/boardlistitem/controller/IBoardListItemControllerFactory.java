/*
 * Factory contract for board list item controllers: create takes the item kind, the row view, its
 * view description and the event, and returns a controller typed to some board view holder; the
 * factory also exposes an activity result dispatcher.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public interface IBoardListItemControllerFactory extends 
	IListItemControllerFactory<SCBoardEventData, IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>>{
	 
	public IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> create(
			BoardListItemType witch, 
			View v,
			final SCViewDescription vd,
			final SCBoardEventData data);
	
	@Override
	public SCActivityResultDispatcher getResultDispatcher();
	
}
