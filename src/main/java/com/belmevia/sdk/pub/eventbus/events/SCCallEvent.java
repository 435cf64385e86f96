package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;

/**
 * This event is fired via {@link SCEventBus#post(Object)} to transport chat specific information. 
 * Typically, eventhandlers of this event would update ui elements with the correct chat state. 
 * The instance of {@link SCCallEvent} that the eventbus delivers to event handlers contains the userid 
 * of the chat user and the call status {@link SCCallStatus} that the chat partner posted 
 * to the chat server.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCCallEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCCallEvent extends SCBaseEvent {
	
	/**
	 * The chat partner whose call status changed. Immutable after construction.
	 */
	private final String 		_userid;
	private final SCCallStatus 	_status;

	/**
	 * Instantiates a new sC chat event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param userid
	 *          the user id
	 * @param status
	 *          the status
	 */
	public SCCallEvent(SCEventSource source, String userid, SCCallStatus status) {
	  // The source is passed to the base class so getSource() reports it. The userid and status
	  // are stored unchanged and may be null.
	  super(source);
		this._userid = userid;
		this._status = status;
	}

	/**
	 * Gets the userid of the user whose state changed
	 * 
	 * @return the userid delivered with this event
	 */
	public String getUserid() {
		return _userid;
	}

	/**
	 * Gets the status of the chat connection to the delivered user.
	 * 
	 * @return the call status
	 */
	public SCCallStatus getStatus() {
		return _status;
	}

	@Override
	public String toString() {
		// Includes the source alongside the user and status so logged events can be told apart by
		// origin.
		return "SCCallEvent [_userid=" + _userid + ", _status=" + _status + ", getSource()=" + getSource()
		    + "]";
	}

}
