package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IFilterListViewHolder;

/**
 * The interface of the board viewholder.
 * 
 *
 */
public interface IBoardViewHolder extends IFilterListViewHolder {
	/**
	 * The button that loads older events; hidden unless more events exist than are listed.
	 */
	View getItemButtonPrev();
}
