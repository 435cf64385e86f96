/*
 * Default factory that passes its arguments straight to the matching constructor, adding no checks
 * or defaults, so nulls reach the notification unchanged.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCNotificationFactory implements INotificationFactory {


	@Override
	public SCMessageNotification createMessageNotification(String message,
			String uid, String mid, ActionType actionType, SCEventSource source) {
		return new SCMessageNotification(message, uid, mid, actionType, source);
	}
	
	@Override
	public SCMissedCallNotification createMissedCallNotification(String uid, SCEventSource source){
		return new SCMissedCallNotification(uid, source);
	}
}
