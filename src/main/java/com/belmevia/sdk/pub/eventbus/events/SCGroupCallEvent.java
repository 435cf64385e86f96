package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCGroupCall;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a message related to a group conference call 
 * was received from the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span>GroupCall as {@link SCGroupCall}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} <br>
 * 
 *
 * @see SCEventBus
 */
public class SCGroupCallEvent extends SCSingleValueEvent<SCGroupCall>{

	/**
	 * The group call value is stored by reference.
	 */
	public SCGroupCallEvent(SCEventSource source, SCGroupCall value) {
		super(source, value);
	}

}
