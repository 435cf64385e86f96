package com.belmevia.sdk.pub.eventbus.events;

/**
 * This event type is fired when the SDK finishes its initialization. It indicates that
 * the SDK service has started and that all requried components were initialized
 * successfully. Subscribers of this event typically will enable UI components that
 * depend on the SDK service (e.g: UI components which connect to the messaging and chat
 * server, login or logout)<br>
 * <span class="simplyC_keyword">Interface:</span> -<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 */
public class SCFinishedInitializationEvent extends SCBaseEvent {
	
	/**
	 * Instantiates a new sC finished initialization event.
	 */
	public SCFinishedInitializationEvent(){
	}

}
