package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a special instant message with a custom
 * event content type was received from the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span>Message as {@link String}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} <br>
 * 
 *
 * @see SCEventBus
 */
public class SCCustomEvent extends SCBaseEvent {
	
	private final String	_from;
	private final String	_eventName;
	private final String	_message;
	
	/**
	 * Always attributed to SIP. All three strings are stored as given and may be null.
	 */
	public SCCustomEvent(String from, String name, String message){
		super(SCEventSource.SIP);
		_from 		= from;
		_eventName 	= name;
		_message 	= message;
	}
	
	/** Returns the userid of the message sender */
	public String 	getFrom(){ return _from; }
	/** Returns the name of this special instant message */
	public String 	getEventName(){ return _eventName; }
	/** Returns the body of the message */
	public String 	getMessage(){ return _message; }
}
