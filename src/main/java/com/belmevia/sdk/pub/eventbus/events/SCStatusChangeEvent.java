package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when the online status 
 * of the current user changes. Typically, UI components will update themselves when the 
 * status of the current user changes (e.g. ColorBox components).<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCOnlineStatus}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 * @see SCOnlineStatus
 */
public class SCStatusChangeEvent extends SCSingleValueEvent<SCOnlineStatus> {

	/**
	 * The status is stored as given.
	 */
	public SCStatusChangeEvent(SCEventSource source, SCOnlineStatus value) {
		super(source, value);
	}
	
	
	

}
