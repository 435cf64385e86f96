/*
 * View holder type for select-contacts, with exactly the members of ISelectFriendsViewHolder.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsViewHolder;

public interface ISelectContactsViewHolder 
	extends ISelectFriendsViewHolder {
}
