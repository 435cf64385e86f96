/*
 * Holds the EventRouter each listener is built with, read by subclasses through getHost.
 */
package com.belmevia.sdk.lib.eventlisteners;

public abstract class BaseEventListener {
	private EventRouter host;
	
	public BaseEventListener(EventRouter host) {
		this.host = host;
	}

	protected final EventRouter getHost() {
		return host;
	}
}
