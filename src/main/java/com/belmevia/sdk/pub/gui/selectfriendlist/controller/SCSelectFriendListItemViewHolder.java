/*
 * Adds one slot, the selection checkbox, to the friend row holder's views; the select controller
 * binds it, and the select decorator sets its state and shows it.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemViewHolder;

/**
 * Friend row views plus the selection checkbox.
 */
public class SCSelectFriendListItemViewHolder extends SCFriendListItemViewHolder implements ISelectContactItemViewHolder {

	/**
	 * Assigned after the parent's static slots, since Java initializes the superclass first.
	 */
	public final static int VD_SWITCH_SELECTED = nextVdIndex();

	private final CompoundButton _checkBox;

	public SCSelectFriendListItemViewHolder(View baseView, int[]... vds) {
		this(baseView, new SCViewDescription(vds));
	}

	public SCSelectFriendListItemViewHolder(View baseView, SCViewDescription vd) {
		super(baseView, vd);
		// Any CompoundButton fits, such as a CheckBox or a Switch; a non-null view of another type
		// makes the cast throw ClassCastException.
		_checkBox = (CompoundButton) vd.getView(baseView, VD_SWITCH_SELECTED);
	}

	@Override
	public CompoundButton getItemCheckBox() {
		return _checkBox;
	}
}
