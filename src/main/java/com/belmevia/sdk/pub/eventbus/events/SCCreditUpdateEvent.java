package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCredit;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a credit update message was recevied 
 * from the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCCredit}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCCredit
 * @see SCEventBus
 */
public class SCCreditUpdateEvent extends SCSingleValueEvent<SCCredit> {

	/**
	 * Source and credit are passed through unchanged. The credit may be null.
	 */
	public SCCreditUpdateEvent(SCEventSource src, SCCredit credit){
		super(src, credit);
	}

}
