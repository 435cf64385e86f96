/*
 * Declares the widgets of the profile screen: a save button, editable name and phone fields, and
 * action buttons for forwarding, call-me link, password, DID, own number, credit and email
 * confirmation. It also declares the email texts and a picture overlay on top of the inherited
 * picture view.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IProfileViewHolder extends IPictureViewHolder {
	public View getItemButtonSave();
	public EditText getItemEditFirstName();
	public EditText getItemEditLastName();
	public EditText getItemEditPhoneHome();
	public EditText getItemEditPhoneMobile();
	public EditText getItemEditPhoneOther();
	public EditText getItemEditPhoneWork();
	public View getItemButtonCallForward();
	public View getItemButtonCallmeLink();
	public View getItemButtonChangePassword();
	public View getItemButtonManageDID();
	public View getItemButtonOwnNumber();
	public View getItemButtonCredit();
	public View getItemButtonConfirmEmail();
	public TextView getItemTextEmail();

	public TextView getItemEmailUnconfirmed();
	/**
	 * The getter name keeps its spelling because implementers must match it exactly.
	 */
	public ImageView getItemPictuerOverlay();
}
