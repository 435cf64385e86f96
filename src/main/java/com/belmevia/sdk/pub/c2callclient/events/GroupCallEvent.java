/*
 * Wraps an SCGroupCall in a GroupCall event, leaving the source to the caller; getData returns the
 * object it was constructed with.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCGroupCall;

/**
 * The current state of a group call; no members means the call is over.
 */
public final class GroupCallEvent extends SCEvent {

	private final SCGroupCall data;

	public GroupCallEvent(SCGroupCall data, SCEventSource source) {
		super(C2CallEventType.GroupCall, source);
		this.data = data;
	}

	public final SCGroupCall getData() {
		return data;
	}
}
