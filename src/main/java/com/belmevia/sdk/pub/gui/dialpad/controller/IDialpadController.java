/*
 * Contract for a dial pad controller: number access in raw and E.164 form, handlers for each
 * button, text and click event, and launching a contact picker. It is bound to an
 * IDialpadViewHolder.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.text.Editable;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IDialpadController extends IController<IDialpadViewHolder>{

	
	/**
	 * Returns the text exactly as it appears in the number field, formatting included.
	 */
	String getRawNumber();
	
	/**
	 * Returns the number normalised to E.164, as opposed to the raw field text.
	 */
	String getE164Number();
	
	void setNumber(String e164Number);
	
	void onSmsClick(View v);
	
	void onAddSignClick(View v);
	
	void onDeleteClick(View v);
	
	void onDeleteLongClick(View v);
	
	void onCallClick(View v);
	
	void onExtraButton2Click(View v);
	
	void onExtraButton1Click(View v);
	
	/**
	 * Returns whether a contact picker could be started.
	 */
	boolean pickNumber();
	
	void onBrowseAreas(View v);
	
	void onNumberInfoClick(View v);
	
	void onNumberChanged(Editable e);
	
	void onNumberClick(View v, int number);
	
}
