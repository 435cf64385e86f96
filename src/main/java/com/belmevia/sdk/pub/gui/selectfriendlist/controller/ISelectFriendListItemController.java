/*
 * Row controller contract typed to the contact-select holder, so that implementations can reach
 * the checkbox.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.IBaseContactListItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemViewHolder;

/**
 * Controller of a friend row that can be ticked to add or remove the friend's id in a shared
 * selection.
 */
public interface ISelectFriendListItemController extends IBaseContactListItemController<ISelectContactItemViewHolder> {

	boolean isSelected();

	/**
	 * The shown implementation flips the stored selection and ignores checked.
	 */
	void onCheckedChanged(CompoundButton v, boolean checked);
}
