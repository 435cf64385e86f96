/*
 * A friend-list row view holder that also exposes the checkbox marking a contact as selected.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

import android.widget.CompoundButton;

import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public interface ISelectContactItemViewHolder extends IFriendListItemViewHolder {
	CompoundButton getItemCheckBox();
}
