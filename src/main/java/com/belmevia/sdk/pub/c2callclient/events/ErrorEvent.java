/*
 * Builds an Error event with source APP around a reason string, which getReason returns unchanged.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * An error, described only by its reason text.
 */
public final class ErrorEvent extends SCEvent {

	private final String reason;

	public ErrorEvent(String reason) {
		super(C2CallEventType.Error, SCEventSource.APP);
		this.reason = reason;
	}

	public final String getReason() {
		return reason;
	}
}
