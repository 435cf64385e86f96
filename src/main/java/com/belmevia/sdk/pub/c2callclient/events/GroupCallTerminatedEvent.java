/*
 * Carries the id of the group whose call ended in a GroupCallTerminated event; the source is
 * passed in by whoever raises it.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * The group call of the friend group with the given id has ended.
 */
public final class GroupCallTerminatedEvent extends SCEvent {

	private final String groupid;

	public GroupCallTerminatedEvent(String groupid, SCEventSource source) {
		super(C2CallEventType.GroupCallTerminated, source);
		this.groupid = groupid;
	}

	public final String getGroupid() {
		return groupid;
	}
}
