package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when a board message was
 *  submitted to the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span>BoardMessage as {@link SCBoardEventData}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 *
 * @see SCEventBus
 */
public class SCOutgoingBoardEvent extends SCBaseEvent {
	
	private final SCBoardEventData _message;
	private final boolean 	_forceUpdate;

	/**
	 * Instantiates a new sC outgoing board event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param message
	 *          the message
	 * @param forceUpdate
	 *          the force update
	 */
	public SCOutgoingBoardEvent(SCEventSource source, SCBoardEventData message, boolean forceUpdate) {
	  // The source goes to the base class. The message is stored by reference.
	  super(source);
		_message = message;
		_forceUpdate = forceUpdate;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public SCBoardEventData getMessage() {
		return _message;
	}

	/**
	 * Checks if is force update.
	 * 
	 * @return true, if is force update
	 */
	public boolean isForceUpdate() {
		return _forceUpdate;
	}

	@Override
	public String toString() {
		// Includes the source so outgoing and incoming board logs can be told apart.
		return "SCOutgoingBoardEvent [_message=" + _message + ", _forceUpdate=" + _forceUpdate
		    + ", getSource()=" + getSource() + "]";
	}

}
