/*
 * Builds the two concrete notification kinds, message and missed call, from their raw fields. A
 * notifier hands out this factory through getNotificationFactory.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public interface INotificationFactory {
	SCMessageNotification createMessageNotification(String message, String uid, String mid, ActionType actionType, SCEventSource source);
	SCMissedCallNotification createMissedCallNotification(String uid, SCEventSource source);
}
