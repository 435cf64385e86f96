/*
 * Adds nothing to BaseEventListener beyond a constructor that passes the router.
 */
package com.belmevia.sdk.lib.eventlisteners;

public final class StatsEventHandler extends BaseEventListener {

	public StatsEventHandler(EventRouter router) {
		super(router);
	}
	
}
