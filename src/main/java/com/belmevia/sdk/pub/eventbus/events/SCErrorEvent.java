package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This event type is fired when the SDK detects a critical error situation that has to interrupt
 * normal operation which will require handling by the UI component. Typically, this interruption involves
 *  a UI component which displays an error message. In case of a critical error, the SDK will teardown
 * all active connections and attempt to reestablish the network connection. Subscribers of this event type should
 * at least close the current activity or terminate all connections (e.g. active Audio/Video). They also could 
 * reinitialize the SDK by calling {@link SCCoreFacade#startClient(android.content.Context)}.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCErrorEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 * 
 *
 * @see SCEventBus
 */
public class SCErrorEvent extends SCBaseEvent {
	
	private String 	_description;
	private int 	_errorCode;
	
	/**
	 * Instantiates a new sC error event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param errorCode
	 *          the error code
	 * @param errorMessage
	 *          the error message
	 */
	public SCErrorEvent(SCEventSource source, int errorCode, String errorMessage) {
		// The source goes to the base class. The code and message are kept without validation.
		super(source);
		// The range of the code is not checked, so callers must interpret it themselves.
		_errorCode = errorCode;
		_description = errorMessage;
	}
	
	/**
	 * Returns a numerical error code associated with this error.
	 * @return an error code
	 */
	public int		getErrorCode()	{ return _errorCode; }
	/** Returns a short description of the Error */
	public String getDescription() 	{ return _description; }

}
