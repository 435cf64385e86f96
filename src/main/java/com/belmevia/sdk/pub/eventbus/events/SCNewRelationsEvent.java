package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.Set;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when new relations where
 * retrieved the cache relations. Subscribers of this event will typically update the list of their
 * friends connections. This event type reports only a set of the new entries that where not present in
 * user relation cache before.<br>
 * <span class="simplyC_keyword">Interface:</span><code>Set&lt;String&gt;</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCNewRelationsEvent extends SCSingleValueEvent<Set<String>> {

	/**
	 * Contains only ids that were not in the relation cache before.
	 */
	public SCNewRelationsEvent(SCEventSource source, Set<String> value) {
		super(source, value);
	}
	

}
