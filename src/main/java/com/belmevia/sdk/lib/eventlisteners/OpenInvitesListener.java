/*
 * Feeds open invitations from an OpenInvitesUpdateEvent into a CommonCache keyed by contact key.
 * It shows an invitation notification with the count, or cancels it when there are none. Nothing
 * happens until setInviteFeed supplies the cache.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.cache.common.CommonCache;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.OpenInvitesUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.services.notifier.Notifier;

import java.util.HashMap;
import java.util.Map;

public class OpenInvitesListener extends BaseEventListener {
	/**
	 * Target cache; while null, valid events are silently skipped.
	 */
	private CommonCache inviteFeed = null;
	
	public OpenInvitesListener(EventRouter router) {
		super(router);
	}

	public final void onOpenInvites(SCEvent event) {
		
		if (event != null && event.getEventType() == C2CallEventType.OpenInvites) {
			if (inviteFeed != null) {
				OpenInvitesUpdateEvent ev = (OpenInvitesUpdateEvent) event;
				// Contacts that share a key collapse to the last one, so the count is of distinct
				// keys: three contacts under two keys notify 2.
				Map<String, SortableContact> entries = new HashMap<String, SortableContact>();
			
				for (SortableContact contact : ev.getOpenInvites()) {
					entries.put(contact.getKey(), contact);
				}
				
				if (entries.size() > 0) {
					Notifier.instance().invitationNotification(C2CallSdk.instance().getContext(), entries.size());
				}
				else {
					Notifier.instance().cancelInvitationNotification(C2CallSdk.instance().getContext());
				}
				
				// The cache is fed even when empty, after the notification was cancelled.
				inviteFeed.feed(entries);
			}
		}
		else {
			// A null or wrong-type event asserts.
			assert(false);
		}
		
	}
	
	public final void setInviteFeed(CommonCache inviteFeed) {
		this.inviteFeed = inviteFeed;
	}

	public final CommonCache getInviteFeed() {
		return inviteFeed;
	}


	
}
