/*
 * Wraps a list of SCFriendData in a Friends event whose source is always APP; getFriends hands
 * back the same list reference it was built with.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

/**
 * The user's friend list as loaded from the API.
 */
public final class FriendsEvent extends SCEvent {

	private final List<SCFriendData> friends;

	public FriendsEvent(List<SCFriendData> friends) {
		super(C2CallEventType.Friends, SCEventSource.APP);
		this.friends = friends;
	}

	public final List<SCFriendData> getFriends() {
		return friends;
	}
}
