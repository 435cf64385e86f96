/*
 * Holds the select-contacts screen's views: the filter-list views from the base holder plus a
 * submit button found through the view description.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;
import android.widget.Button;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCSelectContactsViewHolder 
	extends SCBaseFilterListViewHolder
	implements ISelectContactsViewHolder {

	/**
	 * Index allocated by nextVdIndex when the class loads. It is the key used to look up the
	 * submit button in the view description.
	 */
	public final static int VD_BUTTON_SUBMIT = nextVdIndex(); 	

	private final Button _buttonSubmit;
	public SCSelectContactsViewHolder(View view,
			SCViewDescription viewDescription) {
		super(view, viewDescription);
		
 		// Looked up once here. getItemButtonSubmit hands it to the controller, which binds the
 		// click listener.
 		_buttonSubmit = (Button)viewDescription.getView(view, VD_BUTTON_SUBMIT);
	}


	@Override
	public Button getItemButtonSubmit() {
		return _buttonSubmit;
	}
}
