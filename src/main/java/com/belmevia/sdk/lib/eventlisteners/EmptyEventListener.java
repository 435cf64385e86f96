/*
 * Final listener that adds nothing beyond handing its router to the base class.
 */
package com.belmevia.sdk.lib.eventlisteners;

public final class EmptyEventListener extends BaseEventListener {

	public EmptyEventListener(EventRouter router) {
		super(router);
	}

}
