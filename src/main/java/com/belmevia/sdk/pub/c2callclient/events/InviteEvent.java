/*
 * Records a sent invitation as an Invite event holding the API's raw response text and the
 * SCInvitation; the caller sets the source and getApiResponse returns the text unparsed.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCInvitation;

/**
 * An invitation was sent; carries the API's raw answer.
 */
public final class InviteEvent extends SCEvent {

	private final String apiResponse;
	private final SCInvitation invitation;

	public InviteEvent(String apiResponse, SCInvitation invitation, SCEventSource source) {
		super(C2CallEventType.Invite, source);
		this.apiResponse = apiResponse;
		this.invitation = invitation;
	}

	public final String getApiResponse() {
		return apiResponse;
	}
}
