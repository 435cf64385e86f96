/*
 * Carries a status type number and a Properties map of details in a NotifyStatusChanged event
 * whose source is always SIP; createOfflineEvent builds the common connection-offline case without
 * a SIP report.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.Properties;

/**
 * A status change of the SIP connection (status type 0) or of a call; the details hold the
 * values, e.g. STATUS=ONLINE or STATUS=OFFLINE.
 */
public final class NotifyStatusChangeEvent extends SCEvent {

	public static final String KEY_STATUS = "STATUS";
	public static final String STATUS_OFFLINE = "OFFLINE";

	private final int statusType;
	private final Properties details;

	public NotifyStatusChangeEvent(int statusType, Properties details) {
		super(C2CallEventType.NotifyStatusChanged, SCEventSource.SIP);
		this.statusType = statusType;
		this.details = details;
	}

	/**
	 * A connection status event that reports the client offline.
	 */
	public static NotifyStatusChangeEvent createOfflineEvent() {
		// The details hold exactly one entry, STATUS mapped to OFFLINE, and type 0 marks it as a
		// connection status rather than a call status.
		Properties p = new Properties();
		p.setProperty(KEY_STATUS, STATUS_OFFLINE);
		return new NotifyStatusChangeEvent(0, p);
	}

	public final int getStatusType() {
		return statusType;
	}

	public final Properties getDetails() {
		return details;
	}
}
