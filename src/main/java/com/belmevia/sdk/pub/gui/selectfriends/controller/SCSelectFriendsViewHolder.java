/*
 * Holds the submit button found through the screen's view description, next to the filter list
 * views that the base holder resolves.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCSelectFriendsViewHolder extends SCBaseFilterListViewHolder
implements ISelectFriendsViewHolder
{
	/**
	 * Slot index drawn from nextVdIndex once, when the class loads. The constructor uses it to
	 * look up the submit button in the view description.
	 */
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	private final Button _buttonSubmit;

	
	public SCSelectFriendsViewHolder(View base, SCViewDescription vd) {
		super(base, vd);
		// The view found at this slot is cast to Button, so the layout must put a Button there or
		// leave the slot empty.
		_buttonSubmit = (Button) vd.getView(base, VD_BUTTON_SUBMIT);
	}


	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}

}
