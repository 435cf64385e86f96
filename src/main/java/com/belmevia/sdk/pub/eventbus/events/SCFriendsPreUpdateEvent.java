package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} before updating the user friends list in the database.
 * Typically, subscribers to this event would update the database with the new presence information.<br>
 * <span class="simplyC_keyword">Interface:</span><code>List&lt;{@link SCFriendData} &gt;</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCFriendsPreUpdateEvent extends SCSingleValueEvent<List<SCFriendData>> {

	/**
	 * Posted before the database write, so the values may not yet be in stored rows.
	 */
	public SCFriendsPreUpdateEvent(SCEventSource source, List<SCFriendData> value) {
		super(source, value);
	}
	
	
	

}
