/*
 * Wraps a collection of open friend invites in an event of type OpenInvites; the constructor
 * stores the given collection unchecked, and getOpenInvites returns that same reference.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.SortableContact;

import java.util.Collection;

/**
 * The user's open (not yet confirmed) friend invites.
 */
public final class OpenInvitesUpdateEvent extends SCEvent {

	private final Collection<SortableContact> openInvites;

	public OpenInvitesUpdateEvent(Collection<SortableContact> openInvites, SCEventSource source) {
		super(C2CallEventType.OpenInvites, source);
		this.openInvites = openInvites;
	}

	public final Collection<SortableContact> getOpenInvites() {
		return openInvites;
	}
}
