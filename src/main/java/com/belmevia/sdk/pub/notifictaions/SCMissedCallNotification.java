/*
 * Missed-call notification whose type is fixed to MissedCall and which carries the caller's user
 * id.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCMissedCallNotification extends BaseFriendNotification {

	public SCMissedCallNotification(String uid, SCEventSource source) {
		super(NotificationType.MissedCall, uid, source);
	}

}
