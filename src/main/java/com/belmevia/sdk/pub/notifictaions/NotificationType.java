/*
 * Lists the notification categories, each with a fixed string key. SCNotifier uses a missed call's
 * key as the namespace for its numeric notification id.
 */
package com.belmevia.sdk.pub.notifictaions;

public enum NotificationType{
	IncomingCall("c2call_notification_incoming_call"), 
	Callme("c2call_notification_callme"), 
	MissedCall("c2call_notification_missed_call"), 
	NewFriends("c2call_notification_new_friends"), 
	CreditIncreased("c2call_notification_credit_increased"), 
	Message("c2call_notification_message"),
	Push("c2call_notification_push")
	;
	
	
	private String _notificationId;

	NotificationType(String notificationId) {
		_notificationId = notificationId;
	}

	public final String getNotificationId() {
		return _notificationId;
	}
}
