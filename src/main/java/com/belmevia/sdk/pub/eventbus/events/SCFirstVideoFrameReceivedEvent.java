package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This event is delivered whenever a video call is releived and ready to show for the remote peer.<br>
 * This will receive this event directly after receiving a <i>call_established</i> event.<br>
 * <span class="simplyC_keyword">Interface:</span> -<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP}<br>
 * 
 * 
 * 
 *
 * 
 */
public class SCFirstVideoFrameReceivedEvent extends SCBaseEvent {
	
	/**
	 * The source is fixed to SIP. The event carries no payload; its arrival is the signal.
	 */
	public SCFirstVideoFrameReceivedEvent(){
		super(SCEventSource.SIP);
	}
	

}
