/*
 * Builds a GroupCallStarted event from a group id and a name, with the caller choosing the source;
 * getGroupid returns the id as passed.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A group call was started in the friend group with the given id.
 */
public final class GroupCallStartedEvent extends SCEvent {

	private final String groupid;
	private final String name;

	public GroupCallStartedEvent(String groupid, String name, SCEventSource source) {
		super(C2CallEventType.GroupCallStarted, source);
		this.groupid = groupid;
		this.name = name;
	}

	public final String getGroupid() {
		return groupid;
	}
}
