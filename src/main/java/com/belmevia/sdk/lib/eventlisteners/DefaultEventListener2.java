/*
 * Listener with no handlers; its constructor only passes the router on.
 */
package com.belmevia.sdk.lib.eventlisteners;

public class DefaultEventListener2 extends BaseEventListener {

	public DefaultEventListener2(EventRouter router) {
		super(router);
	}

}
