/*
 * Looks up the profile screen's widgets once from a root view and an SCViewDescription, then keeps
 * them in final fields. IProfileViewHolder callers such as SCProfileDecorator can then reach each
 * widget without searching the layout again.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCProfileViewHolder extends SCBasePictureViewHolder 
	implements IProfileViewHolder {
	/**
	 * Each value is what nextVdIndex() returns when class initialization reaches that line, and
	 * this happens top to bottom. The constructor hands each value to SCViewDescription.getView to
	 * find the matching child of the root view.
	 */
	public static final int VD_BUTTON_SAVE						= nextVdIndex();
	public static final int VD_PICTURE_OVERLAY					= nextVdIndex();
	public static final int VD_EDIT_FIRST_NAME					= nextVdIndex();
	public static final int VD_EDIT_LAST_NAME					= nextVdIndex();
	public static final int VD_BUTTON_CHANGE_PASSWORD			= nextVdIndex();
	public static final int VD_BUTTON_CALL_FORWARD				= nextVdIndex();
	public static final int VD_BUTTON_CALLME_LINK				= nextVdIndex();
	public static final int VD_BUTTON_MANAGE_DID				= nextVdIndex();
	public static final int VD_BUTTON_OWN_NUMBER				= nextVdIndex();
	public static final int VD_BUTTON_CREDIT					= nextVdIndex();
	public static final int VD_BUTTON_CONFIRM_EMAIL				= nextVdIndex();
	public static final int VD_TEXT_EMAIL						= nextVdIndex();
	public static final int VD_TEXT_EMAIL_UNCONFIRMED			= nextVdIndex();
	public static final int VD_EDIT_PHONE_WORK					= nextVdIndex();
	public static final int VD_EDIT_PHONE_MOBILE				= nextVdIndex();
	public static final int VD_EDIT_PHONE_HOME					= nextVdIndex();
	public static final int VD_EDIT_PHONE_OTHER					= nextVdIndex();

	private final View 			_buttonSave;
	private final ImageView 	_pictureOverlay;
	private final EditText 		_editFirstName;
	private final EditText 		_editLastName;
	private final View 			_buttonChangePassword;
	private final View			_buttonCallForward;
	private final View			_buttonCallmeLink;
	private final View			_buttonManageDID;
	private final View			_buttonOwnNumber;
	private final View 			_buttonCredit;
	private final View 			_buttonConfirmEmail;
	private final TextView 		_textEmail;
	private final TextView 		_textEmailUnconfirmed;
	private final EditText 		_editPhoneWork;
	private final EditText 		_editPhoneMobile;
	private final EditText 		_editPhoneHome;
	private final EditText 		_editPhoneOther;
	
	/**
	 * super(v, vd) must run before any lookup, as Java requires. Every field is then assigned
	 * exactly once from vd.getView with the same root view v, and the getters only return them.
	 */
	public SCProfileViewHolder(View v, SCViewDescription vd) {
		super(v, vd);
		_buttonSave				= vd.getView(v, VD_BUTTON_SAVE);
		// These casts throw ClassCastException during construction if the view found for that
		// index has another type, so a layout change must keep these widget types.
		_pictureOverlay			= (ImageView)vd.getView(v, VD_PICTURE_OVERLAY);
		_editFirstName			= (EditText)vd.getView(v, VD_EDIT_FIRST_NAME);
		_editLastName			= (EditText)vd.getView(v, VD_EDIT_LAST_NAME);
		_buttonChangePassword	= vd.getView(v, VD_BUTTON_CHANGE_PASSWORD);
		_buttonCallForward		= vd.getView(v, VD_BUTTON_CALL_FORWARD);
		_buttonCallmeLink		= vd.getView(v, VD_BUTTON_CALLME_LINK);
		_buttonManageDID		= vd.getView(v, VD_BUTTON_MANAGE_DID);
		_buttonOwnNumber		= vd.getView(v, VD_BUTTON_OWN_NUMBER);
		_buttonCredit			= vd.getView(v, VD_BUTTON_CREDIT);
		_buttonConfirmEmail		= vd.getView(v, VD_BUTTON_CONFIRM_EMAIL);
		_textEmail				= (TextView)vd.getView(v, VD_TEXT_EMAIL);
		_textEmailUnconfirmed	= (TextView)vd.getView(v, VD_TEXT_EMAIL_UNCONFIRMED);
		_editPhoneWork			= (EditText)vd.getView(v, VD_EDIT_PHONE_WORK);
		_editPhoneMobile		= (EditText)vd.getView(v, VD_EDIT_PHONE_MOBILE);
		_editPhoneHome			= (EditText)vd.getView(v, VD_EDIT_PHONE_HOME);
		_editPhoneOther			= (EditText)vd.getView(v, VD_EDIT_PHONE_OTHER);
	}

	/**
	 * @return the _buttonCredit
	 */
	@Override
	public View getItemButtonCredit() {
		// SCProfileDecorator.onDecorateCredit writes the repository's credit text here, and leaves
		// it untouched when the repository has no credit.
		return _buttonCredit;
	}

	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}

	/**
	 * SCProfileDecorator hides this overlay only after a user picture file has been decoded and
	 * set. It does not touch the overlay when the default drawable is used.
	 */
	@Override
	public ImageView getItemPictuerOverlay() {
		return _pictureOverlay;
	}

	@Override
	public EditText getItemEditFirstName() {
		return _editFirstName;
	}

	@Override
	public EditText getItemEditLastName() {
		return _editLastName;
	}

	@Override
	public View getItemButtonChangePassword() {
		return _buttonChangePassword;
	}

	@Override
	public View getItemButtonCallForward() {
		return _buttonCallForward;
	}

	@Override
	public View getItemButtonCallmeLink() {
		return _buttonCallmeLink;
	}

	/**
	 * Receives the DID number as text, or the default string resource when the profile has none
	 * (see SCProfileDecorator.onDecorateDID).
	 */
	@Override
	public View getItemButtonManageDID() {
		return _buttonManageDID;
	}

	@Override
	public View getItemButtonOwnNumber() {
		return _buttonOwnNumber;
	}

	@Override
	public View getItemButtonConfirmEmail() {
		return _buttonConfirmEmail;
	}

	@Override
	public TextView getItemTextEmail() {
		return _textEmail;
	}

	/**
	 * SCProfileDecorator shows or hides this view from the negation of the profile data's
	 * isConfirmed().
	 */
	@Override
	public TextView getItemEmailUnconfirmed() {
		return _textEmailUnconfirmed;
	}

	@Override
	public EditText getItemEditPhoneWork() {
		return _editPhoneWork;
	}

	@Override
	public EditText getItemEditPhoneMobile() {
		return _editPhoneMobile;
	}

	@Override
	public EditText getItemEditPhoneHome() {
		return _editPhoneHome;
	}

	@Override
	public EditText getItemEditPhoneOther() {
		return _editPhoneOther;
	}
}
