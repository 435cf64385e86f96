/*
 * A marker event without data, of type FinishedInitialization and always with source APP.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * Fired once the initial loading after login is done; carries no data.
 */
public final class FinishedInitializationEvent extends SCEvent {

	public FinishedInitializationEvent() {
		super(C2CallEventType.FinishedInitialization, SCEventSource.APP);
	}
}
