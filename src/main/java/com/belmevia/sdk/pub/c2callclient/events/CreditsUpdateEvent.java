/*
 * Wraps an SCCredit in a CreditsUpdate event; the source is always APP and getCredits returns the
 * object as passed in.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCCredit;

/**
 * The user's credit as the API reported it.
 */
public final class CreditsUpdateEvent extends SCEvent {

	private final SCCredit credits;

	public CreditsUpdateEvent(SCCredit credits) {
		super(C2CallEventType.CreditsUpdate, SCEventSource.APP);
		this.credits = credits;
	}

	public final SCCredit getCredits() {
		return credits;
	}
}
