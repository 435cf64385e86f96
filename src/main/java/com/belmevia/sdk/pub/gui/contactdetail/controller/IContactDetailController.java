/*
 * Declares the contract for a contact detail controller. It holds a friend record and an optional
 * extra record and tracks an editing flag. It also receives click and text callbacks from the
 * view's buttons and number rows, and inherits picture and user behaviour over an
 * IContactDetailViewHodler. In SCContactDetailController the action callbacks read the stored
 * data, so setData must come before them.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;
import com.belmevia.sdk.pub.gui.core.controller.IUserController;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;

public interface IContactDetailController extends
	IPictureController<IContactDetailViewHodler>,
	IUserController<IContactDetailViewHodler> {

	public void setData(SCFriendData data);
	public SCFriendData getData();	
	public SCFriendExtraData getExtraData();
	public void setEditing(boolean value);
	public boolean isEditing();
	
	public void onButtonVideoCallClick(View v);
	public void onButtonCallClick(View v);
	public void onButtonMessageClick(View v);
	public void onButtonInviteClick(View v);
	public SCChoiceDialog onCreateAddNumberDialog();
	public void onButtonAddNumberClick(View v);
	public void onSectionAddNumberClick(View v);
	public void onButtonSaveClick(View v);
	public void onIconFavoriteClick(View v);
	/**
	 * Implemented to create an extra record only when data is set and none exists yet, returning
	 * whether it did.
	 */
	public boolean onCreateExtraDataIfNecessary();
	
	public void save();
	
	public void onNumberDeleteClicked(View v, SCPhoneNumberType type) ;
	public void onNumberTextChanged(View v, SCPhoneNumberType type, CharSequence s);
	public void onNumberSmsClicked(View v, SCPhoneNumberType type, String number);
	public void onNumberCallClicked(View v, SCPhoneNumberType type, String number);
}
