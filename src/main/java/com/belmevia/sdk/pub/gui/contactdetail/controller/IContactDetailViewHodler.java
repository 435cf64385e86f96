/*
 * Gives the controller the widgets of the contact detail layout: action buttons, the favorite
 * icon, text fields and two number tables. The controller binds a click listener only to the
 * buttons and icon that are non-null. When saving, it reads the extra-numbers table row by row.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface IContactDetailViewHodler extends IPictureViewHolder {
	public View getItemButtonCall();
	public View getItemButtonMessage();
	public View getItemButtonVideoCall();
	public View getItemButtonInvite();
	public View getItemButtonAddNumber();
	public View getItemSectionAddNumber();
	public View getItemButtonSave();
	
	public ImageView getItemIconFavorite();
	
	public TextView getItemTextUserName();
	public TextView getItemTextOnlineStatus();
	public TextView getItemTextEmail();
	public TableLayout getItemTableExtraNumbers();
	public TableLayout getItemTableProfileNumbers();
}
