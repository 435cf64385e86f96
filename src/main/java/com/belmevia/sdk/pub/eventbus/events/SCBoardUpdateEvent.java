package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.List;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} when one ore several new board messages
 * where retrieved from the chat server or an update was issues for the existing items in thie Board
 * Typically, subscribers to this event would update the list of board items.<br>
 * <span class="simplyC_keyword">Interface:</span><code>List&lt;{@link SCBoardEventData} &gt;</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 *
 * @see SCEventBus
 */
public class SCBoardUpdateEvent extends SCSingleValueEvent<List<SCBoardEventData>> {

	/**
	 * The list is stored as given, not copied. Subscribers share this list instance.
	 */
	public SCBoardUpdateEvent(SCEventSource source, List<SCBoardEventData> value) {
		super(source, value);
	}

	
	

}
