/*
 * Wraps a custom SIP event in an SCEvent of type SipEvent with source always SIP; the name, sender
 * and body are stored as received, each with its own getter, and none is parsed or checked.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A custom event another user sent over SIP: its name, the sender and the message body.
 */
public final class SCSipEvent extends SCEvent {

	private final String eventName;
	private final String from;
	private final String message;

	public SCSipEvent(String eventName, String from, String message) {
		super(C2CallEventType.SipEvent, SCEventSource.SIP);
		this.eventName = eventName;
		this.from = from;
		this.message = message;
	}

	public final String getEventName() {
		return eventName;
	}

	public final String getFrom() {
		return from;
	}

	public final String getMessage() {
		return message;
	}
}
