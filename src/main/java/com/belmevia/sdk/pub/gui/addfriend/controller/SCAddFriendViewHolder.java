/*
 * Holds the add-friend form's edit field and submit button, each looked up once from the root view
 * through the view description by its index.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendViewHolder 
	extends SCBaseViewHolder
	implements IAddFriendViewHolder{
	
	/**
	 * Indices come from nextVdIndex() during class initialization, in declaration order; the
	 * description maps each one to a view.
	 */
	public static final int VD_EDIT_FRIEND =  		nextVdIndex();
	public static final int VD_BUTTON_SUBMIT =  	nextVdIndex();

	private final EditText _editFriend;
	private final View _buttonSubmit;
	
	public SCAddFriendViewHolder(View root, SCViewDescription vd) {
		super(vd);
		// The view at VD_EDIT_FRIEND must be an EditText, or this cast throws ClassCastException.
		_editFriend = (EditText) vd.getView(root, VD_EDIT_FRIEND);
		_buttonSubmit = vd.getView(root, VD_BUTTON_SUBMIT);
	}

	@Override
	public EditText getItemEditFriend() {
		return _editFriend;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}
}
