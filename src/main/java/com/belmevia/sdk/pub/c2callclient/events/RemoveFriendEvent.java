/*
 * Builds a RemoveFriend event with source APP from the friend id and a refreshFriends flag;
 * getRefreshFriends exposes the flag so the handler knows whether to reload the friends.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A friend was removed; refreshFriends asks for the friends to be loaded again.
 */
public final class RemoveFriendEvent extends SCEvent {

	private final String friendId;
	private final boolean refreshFriends;

	public RemoveFriendEvent(String friendId, boolean refreshFriends) {
		super(C2CallEventType.RemoveFriend, SCEventSource.APP);
		this.friendId = friendId;
		this.refreshFriends = refreshFriends;
	}

	public final boolean getRefreshFriends() {
		return refreshFriends;
	}
}
