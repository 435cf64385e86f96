/*
 * Lists the widgets a new-message controller reads and updates: action buttons, a preview image,
 * recipient and message text views, an SMS header with recipient and price views, and a share area
 * with a toggle button.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface INewMessageViewHolder extends IViewHolder{
	View 						getItemButtonSend();
	View 						getItemButtonAttach();
	ImageView 					getImagePreview();
	TextView 					getItemTextNumber();
	TextView 					getItemTextName();
	TextView 					getItemEditMessage();
	TextView 					getItemTextCharCount();

	View 						getItemContainerSmsHeader();
	TextView 					getItemTextTo();
	View 						getItemContainerTo();
	TextView 					getItemTextPriceInfo();
	
	View 						getItemContainerShare();
	CompoundButton 				getItemButtonShareFaacebook();
}
