package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCProfile;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a profile update message is received from
 * the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCProfile}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCProfileUpdateEvent extends SCSingleValueEvent<SCProfile> {

	/**
	 * The profile is stored by reference.
	 */
	public SCProfileUpdateEvent(SCEventSource src, SCProfile profile){
		super(src, profile);
	}
}
