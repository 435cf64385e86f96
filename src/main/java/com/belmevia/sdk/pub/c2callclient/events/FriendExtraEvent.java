/*
 * Wraps a list of SCFriendExtraData in an event of type Contacts, not a type named after the
 * class, with source always APP; getData returns the list as given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCFriendExtraData;

import java.util.List;

/**
 * The user's contacts (friend extra data) as loaded from the API.
 */
public final class FriendExtraEvent extends SCEvent {

	private final List<SCFriendExtraData> data;

	public FriendExtraEvent(List<SCFriendExtraData> data) {
		super(C2CallEventType.Contacts, SCEventSource.APP);
		this.data = data;
	}

	public final List<SCFriendExtraData> getData() {
		return data;
	}
}
