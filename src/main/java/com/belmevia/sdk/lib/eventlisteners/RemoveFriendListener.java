/*
 * Static handler that asks the service mediator to refresh friends when a remove-friend event
 * requests it; the constructor only passes the router to the base class.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveFriendListener extends BaseEventListener {
	
	public RemoveFriendListener(EventRouter router) {
		super(router);
	}

	
	public static void onRemoveFriend(SCEvent event) {
		
		// A null or wrong-type event asserts and returns.
		if (event == null || event.getEventType() != C2CallEventType.RemoveFriend) {
			assert (false);
			return;
		}
		else {
			RemoveFriendEvent fcEvent = (RemoveFriendEvent) event;
		
			// Without the refresh flag, the event has no effect.
			if (fcEvent.getRefreshFriends()) {
				C2CallServiceMediator.getInstance().refreshFriends();
			}
		}
	}

	
}
