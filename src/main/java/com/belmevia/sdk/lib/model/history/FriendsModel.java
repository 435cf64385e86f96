/*
 * Simple XML target for a friend list answer, with each User element becoming one SCFriendData;
 * elements outside the mapping are ignored.
 */
package com.belmevia.sdk.lib.model.history;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer of CMD_GETFRIENDS: any number of User elements under one root (FriendList).
 */
@Root(name="FriendList", strict=false)
public class FriendsModel {

	@ElementList(entry="User", inline=true, required=false)
	private List<SCFriendData> _friends;

	/**
	 * Never null; an answer without entries gives an empty list.
	 */
	public List<SCFriendData> getFriends() {
		// Only a null field is replaced; a parsed list is returned as it is, not copied.
		return _friends != null ? _friends : new ArrayList<SCFriendData>();
	}
}
