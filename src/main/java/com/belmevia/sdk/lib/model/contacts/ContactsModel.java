/*
 * Simple XML target for a contact list answer. strict=false skips unknown elements, and the inline
 * entries sit directly under the root with no wrapper element.
 */
package com.belmevia.sdk.lib.model.contacts;

import com.belmevia.sdk.pub.db.data.SCFriendExtraData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer of CMD_GETCONTACTS: any number of C2CallContact elements under one root
 * (ContactList).
 */
@Root(name="ContactList", strict=false)
public class ContactsModel {

	@ElementList(entry="C2CallContact", inline=true, required=false)
	private List<SCFriendExtraData> _contacts;

	/**
	 * Never null; an answer without entries gives an empty list.
	 */
	public List<SCFriendExtraData> getContacts() {
		// The empty list is new on each call, so adding to it changes nothing that is stored.
		return _contacts != null ? _contacts : new ArrayList<SCFriendExtraData>();
	}
}
