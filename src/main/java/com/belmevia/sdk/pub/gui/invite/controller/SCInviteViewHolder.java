/*
 * Looks up the invite form's widgets once, by index into the view description, and hands them to
 * the controller through fixed getters.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCInviteViewHolder extends SCBaseViewHolder implements IInviteViewHolder {

	/**
	 * Static initializers run in declaration order, so these five indices are claimed from
	 * nextVdIndex() in this order when the class loads.
	 */
	public final static int VD_EDIT_FIRSTNAME = nextVdIndex();
    public final static int VD_EDIT_LASTNAME = nextVdIndex();
    public final static int VD_EDIT_EMAIL = nextVdIndex();
    public final static int VD_EDIT_MESSAGE = nextVdIndex();
    public final static int VD_BUTTON_SUBMIT = nextVdIndex();
	
    private final TextView _editFirstname;
    private final TextView _editLastname;
    private final TextView _editEmail;
    private final TextView _editMessage;
    private final View _buttonSubmit;
    
	public SCInviteViewHolder(
			View root, SCViewDescription vd) {
		super(vd);
		// Views at the text indices are cast to TextView, so a layout that maps them to another
		// widget type fails here with a ClassCastException.
		_editFirstname = (TextView)vd.getView(root, VD_EDIT_FIRSTNAME);
		_editLastname = (TextView)vd.getView(root, VD_EDIT_LASTNAME);
		_editEmail = (TextView)vd.getView(root, VD_EDIT_EMAIL);
		_editMessage = (TextView)vd.getView(root, VD_EDIT_MESSAGE);
		// The submit control is kept as a plain View, so any view that takes a click listener can
		// serve.
		_buttonSubmit = vd.getView(root, VD_BUTTON_SUBMIT);
		
	}

	@Override
	public TextView getItemEditFirstname() {
		return _editFirstname;
	}
	
	@Override
	public TextView getItemEditLastname() {
		return _editLastname;
	}

	@Override
	public TextView getItemEditEmail() {
		return _editEmail;
	}

	@Override
	public TextView getItemEditMessage() {
		return _editMessage;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}
}
