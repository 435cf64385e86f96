package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.core.SCNumberVerificationHandler;

/**
 * This event will be delivered when a user performed an outgoing call or outgoing message - from a UI component
 * - but the verification status of the current user wasn't set to 'verified'.<br>
 * As a reaction to this event, a UI component should request the user to verify his phone number (e.g. by showing a dialog
 * and calling {@link VerificationController#startVerification(android.content.Context, String)} to start the verification
 * process.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCNumberVerificationHandler.VerifyFlag}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br>
 * 
 * 
 *
 * @see SCEventBus
 * @see SCNumberVerificationHandler
 * @see VerificationController
 */
public class SCNumberNotVerifiedEvent extends SCBaseEvent {

	/**
	 * Set once in the constructor and exposed read-only.
	 */
	private SCNumberVerificationHandler.VerifyFlag _flag;

	/**
	 * Default constructor to provide the verification flag
	 */
	public SCNumberNotVerifiedEvent(SCNumberVerificationHandler.VerifyFlag flag){
		// Always attributed to APP, since the event starts from a UI action.
		super(SCEventSource.APP);
		_flag = flag;
	}

	/**
	 * Accessor for the associated verification status
	 * @return the verification flag of this event
	 */
	public SCNumberVerificationHandler.VerifyFlag getFlag() {
		return _flag;
	}

	@Override
	public String toString() {
		// Appends the base toString, which repeats the class name and source.
		return "SCNumberNotVerifiedEvent{" +
				"_flag=" + _flag +
				"} " + super.toString();
	}
}
