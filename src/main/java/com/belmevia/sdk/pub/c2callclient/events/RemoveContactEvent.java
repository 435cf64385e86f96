/*
 * Builds a RemoveContact event with source APP from the removed contact's id and a refresh flag,
 * which listeners read through doRefresh to decide on reloading.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/**
 * A contact was removed; refresh asks for the contacts to be loaded again.
 */
public final class RemoveContactEvent extends SCEvent {

	private final String contactId;
	private final boolean refresh;

	public RemoveContactEvent(String contactId, boolean refresh) {
		super(C2CallEventType.RemoveContact, SCEventSource.APP);
		this.contactId = contactId;
		this.refresh = refresh;
	}

	public final boolean doRefresh() {
		return refresh;
	}
}
