package com.belmevia.sdk.lib.eventlisteners;

/**
 * Event listener without event handling of its own.
 */
public final class DefaultEventListener extends BaseEventListener {
	public DefaultEventListener(EventRouter host) {
		super(host);
	}
}
