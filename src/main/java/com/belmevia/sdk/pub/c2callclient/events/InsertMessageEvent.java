/*
 * Wraps one board entry in an InsertMessage event with a caller-chosen source and a forceUpdate
 * flag; the two-argument constructor delegates with forceUpdate false, so only callers that pass
 * true explicitly get the forced store.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/**
 * A single incoming or outgoing message to be stored on the board.
 */
public final class InsertMessageEvent extends SCEvent {

	private final SCBoardEventData message;
	private final boolean forceUpdate;

	public InsertMessageEvent(SCBoardEventData message, SCEventSource source) {
		this(message, source, false);
	}

	/**
	 * forceUpdate stores an incoming message even if one with its id is already stored.
	 */
	public InsertMessageEvent(SCBoardEventData message, SCEventSource source, boolean forceUpdate) {
		super(C2CallEventType.InsertMessage, source);
		this.message = message;
		this.forceUpdate = forceUpdate;
	}

	public final SCBoardEventData getMessage() {
		return message;
	}

	public final boolean getForceUpdate() {
		return forceUpdate;
	}
}
