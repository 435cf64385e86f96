package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.Map;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} when a XMPP SUBSCRIBE, NOTIFY
 * or PRESENCE message was received from the chat server. Subscribers of this event will typically update the
 * presence status and status info of the friends list. Events of this type also get delivered
 * when initially connecting to the chat server automatically for all items in the users Blist (Buddy Lisz). 
 * The object gets posted by {@link SCEventBus#post(Object)} only after updating the user friends list in the database.<br>
 * <span class="simplyC_keyword">Interface:</span><code>Map&lt;String, SCOnlineStatus&gt;</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCPresenceEvent extends SCSingleValueEvent<Map<String, SCOnlineStatus>> {

	/**
	 * The map of user id to status is stored by reference, not copied.
	 */
	public SCPresenceEvent(SCEventSource source, Map<String, SCOnlineStatus> value) {
		super(source, value);
	}
	
	
	

}
