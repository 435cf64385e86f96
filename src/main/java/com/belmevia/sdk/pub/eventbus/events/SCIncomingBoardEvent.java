package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when an incoming chat message was received
 * from the chat server. This event type allows handling of messages with special content-types,<br>
 * <span class="simplyC_keyword">Interface:</span>ChatMessage as {@link SCBoardEventData}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} <br>
 * 
 *
 * @see SCEventBus
 */

public class SCIncomingBoardEvent extends SCBaseEvent {
	
	private final SCBoardEventData _message;
	/**
	 * Flag supplied by the poster. This class does not interpret it.
	 */
	private final boolean 		_forceUpdate;

	/**
	 * Instantiates a new sC insert message event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param message
	 *          the message
	 * @param forceUpdate
	 *          the force update
	 */
	public SCIncomingBoardEvent(SCEventSource source, SCBoardEventData message, boolean forceUpdate) {
	  // The source goes to the base class. The message is stored by reference and may be null.
	  super(source);
		_message = message;
		_forceUpdate = forceUpdate;
	}

	/**
	 * Gets the SCBoardEventData object.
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
		// The label printed here differs from the class name.
		return "SCInsertMessageEvent [_message=" + _message + ", _forceUpdate=" + _forceUpdate + ", getSource()=" + getSource() + "]";
	}

}
