/*
 * Wraps a list of board entries in an SCEvent of type BoardEvent; the caller picks the source, and
 * getEvents returns the same list reference it was given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

/**
 * A loaded call or message history: the board entries to be stored.
 */
public final class BoardEvent extends SCEvent {

	private final List<SCBoardEventData> events;

	public BoardEvent(List<SCBoardEventData> events, SCEventSource source) {
		super(C2CallEventType.BoardEvent, source);
		this.events = events;
	}

	public final List<SCBoardEventData> getEvents() {
		return events;
	}
}
