/*
 * Gives the forward controller its four views: the on/off switch, the phone-number field, the
 * normalized-number text and the save button.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IForwardViewHolder extends IViewHolder {

	CompoundButton getItemSwtichOnOff();
	EditText getItemEditPhoneNumber();
	TextView getItemNormalizedPhoneNumber();
	View getItemButtonSave();	
}
