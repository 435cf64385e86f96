package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} when one ore several new user friends
 * where retrieved from the chat server or updated within the device contacts list.
 * Typically, subscribers to this event would update the presence status and status info of
 * the friends list.<br>
 * <span class="simplyC_keyword">Interface:</span><code>List&lt;{@link SCFriendData} &gt;</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCFriendsUpdateEvent extends SCSingleValueEvent<List<SCFriendData>> {

	/**
	 * Posted after friends change. The list is shared, not copied.
	 */
	public SCFriendsUpdateEvent(SCEventSource source, List<SCFriendData> value) {
		super(source, value);
	}
	
	
	

}
