package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a group conference call 
 * was terminated.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link String}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} <br>
 * 
 *
 * @see SCEventBus
 */
public class SCGroupCallTerminatedEvent extends SCSingleValueEvent<String>{

	/**
	 * The value is a String, as declared by the type parameter.
	 */
	public SCGroupCallTerminatedEvent(SCEventSource source, String value) {
		super(source, value);
	}

}
