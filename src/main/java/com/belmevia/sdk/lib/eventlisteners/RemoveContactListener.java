/*
 * Static handler that asks the service mediator to refresh contacts when a remove-contact event
 * requests it; the constructor only passes the router to the base class.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveContactEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveContactListener extends BaseEventListener {
	
	public RemoveContactListener(EventRouter router) {
		super(router);
	}


	public static void onRemoveContact(SCEvent event) {
		
		// A null or wrong-type event asserts and returns.
		if (event == null || event.getEventType() != C2CallEventType.RemoveContact) {
			assert (false);
			return;
		}
		
		RemoveContactEvent rcEvent = (RemoveContactEvent) event;
	
		// Without the refresh flag, the event has no effect.
		if (rcEvent.doRefresh()) {
			C2CallServiceMediator.getInstance().refreshContacts();
		}
	}

	
}
