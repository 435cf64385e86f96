/*
 * Defines the contract for the call-forward settings controller: it holds an SCCallForward value
 * and receives the number edits, on/off switch changes and save clicks from its IForwardViewHolder
 * views.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IForwardController extends IController<IForwardViewHolder> {

	SCCallForward getData();
	void setData(SCCallForward data);
	
	// User events
	public void onEditPhoneNumberChanged(TextView view, Editable editable);
	public void onSwitchOnOffChanged(CompoundButton buttonView, boolean isChecked);
	public void onButtonSaveClick(View view);
}
