/*
 * Holds the sender, the buddy name and the text of an arriving message in a MessageIn event; the
 * caller supplies the source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A message arrived over SIP.
 */
public final class MessageInEvent extends SCEvent {

	private final String from;
	private final String buddyName;
	private final String message;

	public MessageInEvent(String from, String buddyName, String message, SCEventSource source) {
		super(C2CallEventType.MessageIn, source);
		this.from = from;
		this.buddyName = buddyName;
		this.message = message;
	}
}
