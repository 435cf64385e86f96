/*
 * Looks up the login screen's views once, by the numeric keys below, and hands them to the
 * controller. Any view may be null: the text getters then return null and the remember state falls
 * back to a stored boolean. When the checkbox exists, its checked state is the remember state.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCLoginViewHolder extends SCBaseViewHolder implements
		ILoginViewHolder {
	/**
	 * Keys passed to SCViewDescription.getView to find each view within the root.
	 */
	public static final int VD_EDIT_USER = 1;    
	public static final int VD_EDIT_PASS = 2;    
	public static final int VD_BUTTON_LOGIN = 3;
	public static final int VD_BUTTON_FORGOT_PASS = 4;
	public static final int VD_CB_REMEMBER_PASS = 5;
	
	private final EditText _editUser;
	private final EditText _editPass;
	private final View _buttonLogin;
	private final View _buttonForgotPassword;
	private final CheckBox _cbRememberPassword;

	/**
	 * Remember state used only when there is no checkbox; otherwise it is copied into the
	 * checkbox.
	 */
	private boolean _isRememberPasswordEnabled;
	
	public SCLoginViewHolder(View root, int[]... descriptor) {
		this(root, new SCViewDescription(descriptor));
	}

	public SCLoginViewHolder(View root, SCViewDescription description) {
		super(description);

		_editUser = (EditText) description.getView(root, VD_EDIT_USER);
		_editPass = (EditText) description.getView(root, VD_EDIT_PASS);
		_buttonLogin = description.getView(root, VD_BUTTON_LOGIN);
		_buttonForgotPassword = description.getView(root, VD_BUTTON_FORGOT_PASS);
		_cbRememberPassword = (CheckBox)description.getView(root, VD_CB_REMEMBER_PASS);
		
		// The flag is still false here, so a present checkbox always starts unchecked until
		// setRememberPassword runs.
		if(_cbRememberPassword != null)
			_cbRememberPassword.setChecked(_isRememberPasswordEnabled);
	}

	@Override
	public String getUsername() {
		return _editUser != null ? _editUser.getText().toString() : null;
	}

	@Override
	public String getPassword() {
		return _editPass != null ? _editPass.getText().toString() : null;
	}

	@Override
	public View getItemEditUsername() {
		return _editUser;
	}

	@Override
	public View getItemEditPassword() {
		return _editPass;
	}

	@Override
	public View getItemButtonForgotPassword() {
		return _buttonForgotPassword;
	}

	@Override
	public View getItemButtonLogin() {
		return _buttonLogin;
	}

	@Override
	public View getItemCheckRememberPassword() {
		return _cbRememberPassword;
	}

	@Override
	public void setRememberPassword(boolean value) {
		_isRememberPasswordEnabled = value;
		if(_cbRememberPassword != null)
			_cbRememberPassword.setChecked(_isRememberPasswordEnabled);
		
	}

	@Override
	public boolean isRememberPasswordEnabled() {
		// Reading the checkbox directly means a user's toggle counts, even though nothing copies
		// it back into _isRememberPasswordEnabled.
		return _cbRememberPassword != null ? _cbRememberPassword.isChecked() : _isRememberPasswordEnabled;
	}

}
