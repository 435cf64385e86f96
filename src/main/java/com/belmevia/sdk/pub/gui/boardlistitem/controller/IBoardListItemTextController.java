/*
 * Controller contract for plain text items, adding nothing to the base contract.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

public interface IBoardListItemTextController extends IBoardListItemBaseController<IBoardListItemTextViewHolder> { 
	 
	
}
