/*
 * Contract for one row of a selectable contact list. It adds selection-mode accessors, selectable
 * and selected queries, and a checkbox-change callback to the base contact-row controller.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.lib.selection.SelectionMode;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;

public interface ISelectContactItemController extends
		IBaseContactListItemController<ISelectContactItemViewHolder>
{

	SelectionMode getModus();

	void setModus(SelectionMode modus);

	boolean isSelectable();

	boolean isSelected();

	void onCheckedChanged(CompoundButton v, boolean checked);

}
