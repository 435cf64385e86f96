/*
 * Contacts view holder contract, identical to the select-friends view holder contract.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsViewHolder;

public interface IContactsViewHolder extends ISelectFriendsViewHolder {

}
