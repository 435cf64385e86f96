package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} to reveive notification if an
 * incoming call request from another user. <br>
 * UI components should react on this event and show pop up dialogs with a question to accept the
 * call or to reject it. An Activity or Fragment must implement a method to handle the incoming
 * call event and mark the method with the annotation {@link SCEventCallback}<br>
 * As soon as the user reacted onto the incoming call request (e.g. by pressing a button) the according
 * action must be performed - e.g. {@link AppSdkFacade#startActiveCall(String, boolean)}. <br>
 * Be aware that until the call was neither declined, accepted or aborted it will block any outgoing call and
 * won't trigger another call request.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCIncomingCallEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP}<br>
 * 
 *
 * @see SCEventBus
 */
public class SCIncomingCallEvent extends SCBaseEvent {

	/**
	 * The caller's user id. It may be null if the poster passed none.
	 */
	private final String 	_userid;
	private final boolean 	_isVideo;

	/**
	 * Instantiates a new sC incoming call event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param userid
	 *          the user id
	 * @param isVideo
	 *          the is video
	 */
	public SCIncomingCallEvent(SCEventSource source, String userid, boolean isVideo) {
		// Delegates with a null sdp.
		this(source, userid, null, isVideo);
	}
	
	/**
	 * Instantiates a new sC incoming call event.
	 * 
	 * @param source
	 *          the source (SC core lib or API)
	 * @param userid
	 *          the user id
	 * @param isVideo
	 *          the is video
	 */
	public SCIncomingCallEvent(SCEventSource source, String userid, String sdp, boolean isVideo) {
	  // The sdp argument is accepted but not stored, so handlers cannot read it from this event.
	  super(source);
		this._userid = userid;
		this._isVideo = isVideo;
	}

	/**
	 * Gets the userid of the calling user.
	 * 
	 * @return the userid
	 */
	public String getUserid() {
		return _userid;
	}

	/**
	 * Checks if the incoming call request is for a video call.
	 * If you only support voice calls you have to reject call request for video call
	 * 
	 * @return true, if is video call
	 */
	public boolean isVideo() {
		return _isVideo;
	}

	@Override
	public String toString() {
		// Includes the source alongside the user and video flag.
		return "SCIncomingCallEvent [_userid=" + _userid + ", _isVideo=" + _isVideo + ", getSource()=" + getSource() + "]";
	}

}
