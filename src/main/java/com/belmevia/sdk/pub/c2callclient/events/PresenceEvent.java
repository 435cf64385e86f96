/*
 * Wraps a map from user id to SCOnlineStatus in a Presence event whose source is always SIP;
 * getOnlineStatusMap returns the same map reference it was given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.Map;

/**
 * Online status of the user's contacts, keyed by user id.
 */
public final class PresenceEvent extends SCEvent {

	private final Map<String, SCOnlineStatus> onlineStatusMap;

	public PresenceEvent(Map<String, SCOnlineStatus> onlineStatusMap) {
		super(C2CallEventType.Presence, SCEventSource.SIP);
		this.onlineStatusMap = onlineStatusMap;
	}

	public final Map<String, SCOnlineStatus> getOnlineStatusMap() {
		return onlineStatusMap;
	}
}
