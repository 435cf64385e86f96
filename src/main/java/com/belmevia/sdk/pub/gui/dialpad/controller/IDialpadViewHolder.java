/*
 * Gives a dial pad controller access to its widgets: the number field, info and price texts, the
 * flag image, the digit keys and the action buttons. The controller null-checks most of these, so
 * a layout may leave some of them out.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IDialpadViewHolder extends IViewHolder {

	TextView getItemTextCredits();
	
	ImageView getItemImageFlag();
	EditText getItemEditNumber();
	
	View getItemButtonSMS();
	TextView getItemTextPriceInfo();	
	TextView getItemTextNumberInfo();
	
	View getItemButtonBrowseAreas();
	
	/**
	 * The controller asks for nr 0 to 9 and skips any key for which this returns null.
	 */
	View getItemButtonNumber(int nr);
	
	View getItemButtonAddSign();	
	View getItemButtonDelete();
	
	View getItemButtonContacts();
	View getItemButtonAssist();

	View getItemButtonCall();
	
}
