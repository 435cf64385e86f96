/*
 * Reacts to invite handling events. For a confirmed or rejected invite, it asks the service
 * mediator to refresh contacts and friends and removes the invite from the open invites data by
 * its key. Any other action does nothing.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.HandleInviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class InviteEventListener extends BaseEventListener {

	//--------------------------------------------------------------------------
	// Ctor
	//--------------------------------------------------------------------------
	public InviteEventListener(EventRouter router) {
		super(router);
	}
	
	//--------------------------------------------------------------------------
	// Public
	//--------------------------------------------------------------------------
	public final void handleEvent(SCEvent event) {
		// A null event or a wrong type returns early; the assert only fires when assertions are
		// enabled.
		if(event == null || event.getEventType() != C2CallEventType.HandleInvite){
			assert(false);
			return;
		}
		
		HandleInviteEvent inviteEvent = (HandleInviteEvent)event;
		switch(inviteEvent.getAction()){
		// Confirm and Reject take the same steps. The invite must be non-null because its key is
		// read.
		case Confirm:
			C2CallServiceMediator.getInstance().refreshContacts();
			C2CallServiceMediator.getInstance().refreshFriends();
			SortableContact invite = inviteEvent.getInvite();
			C2CallServiceMediator.getInstance().getDataProviders().getOpenInvitesData().removeItem(invite.getKey());
			break;
		case Reject:
			C2CallServiceMediator.getInstance().refreshContacts();
			C2CallServiceMediator.getInstance().refreshFriends();
			invite = inviteEvent.getInvite();
			C2CallServiceMediator.getInstance().getDataProviders().getOpenInvitesData().removeItem(invite.getKey());
			break;
		// Any other action leaves the lists unchanged and triggers no refresh.
		default:
			break;
		}
		
		
	}
	
}
