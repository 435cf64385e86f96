/*
 * Adds a previous-events button to the filter-list view holder, looked up once in the constructor
 * and returned as is.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardViewHolder extends SCBaseFilterListViewHolder implements IBoardViewHolder {

	/**
	 * The index is assigned once at class load and is used to look up the button in the view
	 * description.
	 */
	public static final int VD_BUTTON_PREV = nextVdIndex(); 

	private final View _buttonPrev;

	public SCBoardViewHolder(View root, SCViewDescription viewDesc) {
		super(root, viewDesc);
		_buttonPrev = viewDesc.getView(root, VD_BUTTON_PREV);
	}

	@Override
	public View getItemButtonPrev() {
		return _buttonPrev;
	}


}
