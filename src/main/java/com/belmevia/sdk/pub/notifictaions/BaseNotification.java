/*
 * Root of the notification types, holding a fixed notification type and a settable event source.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public abstract class BaseNotification {

	private final NotificationType _type; 
	private SCEventSource _source;
	
	public BaseNotification(NotificationType type, SCEventSource source) {
		_type = type;
	}
	
	public NotificationType getType() {
		return _type;
	}
	
	public SCEventSource getSource() {
		return _source;
	}

	public void setSource(SCEventSource source) {
		_source = source;
	}
	
}
