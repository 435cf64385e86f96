/*
 * Wraps a received SCPushMessage in a PushEvent; the caller passes the source, such as GCM or ADM
 * from SCEventSource.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCPushMessage;

/**
 * A push message received through GCM or ADM.
 */
public final class PushEvent extends SCEvent {

	private final SCPushMessage message;

	public PushEvent(SCPushMessage message, SCEventSource source) {
		super(C2CallEventType.PushEvent, source);
		this.message = message;
	}

	public final SCPushMessage getMessage() {
		return message;
	}
}
