/*
 * Looks up the change-password form's views once, at construction, through the view description
 * and keeps them for the controller's getters.
 */
package com.belmevia.sdk.pub.gui.changepassword.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCChangePassViewHolder extends SCBaseViewHolder implements IChangePassViewHolder {

	/**
	 * Indices come from nextVdIndex when the class loads, in declaration order; getView resolves
	 * each index against the root view.
	 */
	public static final int VD_EDIT_OLD_PASS = nextVdIndex();
	public static final int VD_EDIT_NEW_PASS = nextVdIndex();
	public static final int VD_EDIT_RETYPE_PASS = nextVdIndex();
	public static final int VD_BUTTON_SAVE = nextVdIndex();
	
	private final EditText _editOldPassword;
	private final EditText _editNewPassword;
	private final EditText _editRetypePassword;
	private final Button _buttonSave;

	public SCChangePassViewHolder(View root, SCViewDescription viewDescription) {
		super(viewDescription);
		// Each lookup is cast directly, so a view of another type under that index throws
		// ClassCastException, and a null result is stored as null.
		_editOldPassword = (EditText) viewDescription.getView(root, VD_EDIT_OLD_PASS);
		_editNewPassword = (EditText) viewDescription.getView(root, VD_EDIT_NEW_PASS);
		_editRetypePassword = (EditText) viewDescription.getView(root, VD_EDIT_RETYPE_PASS);
		_buttonSave = (Button)viewDescription.getView(root, VD_BUTTON_SAVE);
	}

	
	@Override
	public EditText getItemEditOldPassword() {
		return _editOldPassword;
	}


	@Override
	public EditText getItemEditNewPassword() {
		return _editNewPassword;
	}


	@Override
	public EditText getItemEditRetypePassword() {
		return _editRetypePassword;
	}


	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}


}
