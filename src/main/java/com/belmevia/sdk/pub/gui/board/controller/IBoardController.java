/*
 * Declares the board controller contract: a filter-list controller that also holds a filter
 * bitmask and a user id, loads earlier entries, and clears history.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListController;

/**
 * 
 * The public interface of the board controller MVC-pattern.
 * 
 *
 */
public interface IBoardController extends IFilterListController<IBoardViewHolder> {
    void onButtonPrevClicked(View v);
    
	int getFilterMask();

	void setFilterMask(int bitmask);
	
	void setUserId(String id);
	
	String getUserId();
	
	void clearHistory();
	

}
