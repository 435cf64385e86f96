/*
 * Holds the contacts screen views, adding the submit button to those of the base filter list view
 * holder.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCContactsViewHolder extends SCBaseFilterListViewHolder
		implements IContactsViewHolder {

	/**
	 * Claims the next view description index once, when the class loads, so the submit button has
	 * its own lookup slot.
	 */
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	private final Button _buttonSubmit;
	
	public SCContactsViewHolder(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
		_buttonSubmit = (Button) viewDescription.getView(view, VD_BUTTON_SUBMIT);
	}
	
	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}	

}
