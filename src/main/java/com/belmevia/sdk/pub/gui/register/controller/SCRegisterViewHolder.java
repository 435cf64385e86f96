/*
 * Looks up the registration form's widgets once, through an SCViewDescription, and keeps them for
 * the controller. The class defines one view-description id per widget. The constructor asks the
 * description for each view under the inflated root and casts it to the widget type the controller
 * expects, after which the getters only return the stored references.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCRegisterViewHolder extends SCBaseViewHolder implements
		IRegisterViewHolder {
	/////////////////////////////////////////////////////////////////////////
	// VD_IDs
	/////////////////////////////////////////////////////////////////////////
	
	public static final int VD_EDIT_EMAIL				= nextVdIndex();
	public static final int VD_EDIT_FIRST_NAME			= nextVdIndex();
	public static final int VD_EDIT_LAST_NAME			= nextVdIndex();
	public static final int VD_CHOOSE_COUNTRY			= nextVdIndex();
	public static final int VD_EDIT_PASSWORD			= nextVdIndex();
	public static final int VD_EDIT_PASSWORD_RETYPE		= nextVdIndex();	
	public static final int VD_BUTTON_REGISTER			= nextVdIndex();
	
	/////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////
	
	private final EditText	_editEmail;
	private final EditText 	_editFirstname;
	private final EditText 	_editLastName;
	private final EditText 	_editPassword;
	private final EditText 	_editPasswordRetype;
	private final TextView 	_chooseCountry;
	private final Button 	_buttonRegister;
	
	public SCRegisterViewHolder(View view, SCViewDescription vd) {
		super(vd);
		// A cast fails with ClassCastException if the description resolves an id to a different
		// widget class, for example a plain TextView where an EditText is expected.
		_editEmail				= (EditText)vd.getView(view, VD_EDIT_EMAIL);
		_editFirstname			= (EditText)vd.getView(view, VD_EDIT_FIRST_NAME);
		_editLastName			= (EditText)vd.getView(view, VD_EDIT_LAST_NAME);
		_editPassword			= (EditText)vd.getView(view, VD_EDIT_PASSWORD);
		_editPasswordRetype		= (EditText)vd.getView(view, VD_EDIT_PASSWORD_RETYPE);
		_chooseCountry			= (TextView)vd.getView(view, VD_CHOOSE_COUNTRY);
		_buttonRegister			= (Button)vd.getView(view, VD_BUTTON_REGISTER);
	}

	@Override
	public EditText getItemEditEmail() {
		return _editEmail;
	}

	@Override
	public EditText getItemEditFirstname() {
		return _editFirstname;
	}

	@Override
	public EditText getItemEditLastname() {
		return _editLastName;
	}

	@Override
	public TextView getItemChooseCountry() {
		return _chooseCountry;
	}

	@Override
	public EditText getItemEditPassword() {
		return _editPassword;
	}
	
	@Override
	public EditText getItemEditPasswordRetype() {
		return _editPasswordRetype;
	}	
	/**
	 * Returns the Button as a plain View, as the interface declares.
	 */
	@Override
	public View getItemButtonRegister() {
		return _buttonRegister;
	}
}
