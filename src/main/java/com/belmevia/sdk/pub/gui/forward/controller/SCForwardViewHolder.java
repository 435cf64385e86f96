/*
 * Looks up the forward screen's four views once in the constructor, using the indexes declared
 * here, and keeps them in final fields for the controller's getters. Each getter returns whatever
 * the view description found for its index, so a view the layout lacks reaches the controller as
 * the value getView returned.
 */
package com.belmevia.sdk.pub.gui.forward.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForwardViewHolder extends SCBaseViewHolder implements IForwardViewHolder {

	// ============================================================
	// Constants
	// ============================================================
	public static final int VD_SWITCH_ON_OFF = nextVdIndex();
	/**
	 * Like VD_SWITCH_ON_OFF, each index comes from nextVdIndex in declaration order, because
	 * static initializers run top to bottom; the view description passed in must map these indexes
	 * to views in the layout.
	 */
	public static final int VD_EDIT_PHONE_NUMBER = nextVdIndex();
	public static final int VD_TEXT_NORM_PHONE_NUMBER = nextVdIndex();	
	public static final int VD_BUTTON_SAVE = nextVdIndex();	

	private final CompoundButton _switchOnOff;
	private final EditText _editPhoneNumber;
	private final TextView _textNormPhoneNumber;
	private final View _buttonSave;

	/**
	 * Constructor
	 * @param vd View description to locate all required views in layout file
	 */
	public SCForwardViewHolder(final View root, final int[]... vd){
		// Wraps the raw index arrays in an SCViewDescription and defers to the other constructor.
		this(root, new SCViewDescription(vd));
	}

	public SCForwardViewHolder(final View root, final SCViewDescription vd){
		super(vd);

		// Get items
		_switchOnOff = (CompoundButton) vd.getView(root, VD_SWITCH_ON_OFF);
		// Each cast requires the view found at that index to be of the cast type, or construction
		// fails with a ClassCastException.
		_editPhoneNumber = (EditText) vd.getView(root, VD_EDIT_PHONE_NUMBER);
		_textNormPhoneNumber = (TextView) vd.getView(root, VD_TEXT_NORM_PHONE_NUMBER);
		_buttonSave = (View) vd.getView(root, VD_BUTTON_SAVE);
	}

	@Override
	public CompoundButton getItemSwtichOnOff() {
		return _switchOnOff;
	}

	@Override
	public EditText getItemEditPhoneNumber() {
		return _editPhoneNumber;
	}

	@Override
	public TextView getItemNormalizedPhoneNumber() {
		return _textNormPhoneNumber;
	}

	@Override
	public View getItemButtonSave() {
		return _buttonSave;
	}
}
//SCForwardViewHolder -end
//==========================================
