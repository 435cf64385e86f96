/*
 * Stores an event's type and source once, at construction, and exposes them through final getters
 * so no subclass can change or override them. Subclasses pass a fixed C2CallEventType and either a
 * fixed or a caller-supplied SCEventSource.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;

/**
 * Base of all SDK events. It is a binder stub so the service can hand it to its listeners; type
 * and source are fixed when the event is built.
 */
public abstract class SCEvent extends C2CallEventAidl.Stub {

	private final C2CallEventType eventType;
	private final SCEventSource source;

	protected SCEvent(C2CallEventType eventType, SCEventSource source) {
		this.eventType = eventType;
		this.source = source;
	}

	public final C2CallEventType getEventType() {
		return eventType;
	}

	public final SCEventSource getSource() {
		return source;
	}
}
