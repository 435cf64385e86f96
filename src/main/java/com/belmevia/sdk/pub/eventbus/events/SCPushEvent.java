package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCPushMessage;

/**
 * This event gets posted by {@link SCEventBus#post(Object)} when a push notification 
 * from the chat server was recevied. Typically this event provides additional information 
 * to update UI components (e.g. update the number of new messages on the contacts screen) 
 * already means that the receiver of this type should react on this type and update UI components. 
 * An event handler for this type should: 1 ) determine the type of update by reading the data 
 * attribute of the message and 2) call a webservice with the required parameters, depending 
 * on the data attribute of this notification.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCPushMessage}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#GCM} or {@link SCEventSource#XMPP}<br>
 * 
 *
 * @see SCPushMessage
 * @see SCEventBus
 */
public class SCPushEvent extends SCSingleValueEvent<SCPushMessage> {

	public SCPushEvent(SCPushMessage message){
		// Takes its source from the message, so a null message throws here.
		super(message.getSource(), message);
	}
}
