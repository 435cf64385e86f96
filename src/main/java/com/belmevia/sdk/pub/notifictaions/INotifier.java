/*
 * Contract for posting message and missed-call notifications and supplying their titles and tap
 * intents. It also maps namespaces to numeric notification ids and lets any sender object block a
 * set of notification types until it unblocks them.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.app.PendingIntent;
import android.content.Context;

import java.util.EnumSet;

public interface INotifier {

	boolean isBlocked(NotificationType type);
	String getTitle(Context context, BaseNotification notification);
	PendingIntent onCreateMessageIntent(Context context, SCMessageNotification notification);
	PendingIntent onCreateMissedCallIntent(Context context, SCMissedCallNotification notification);
	void onMissedCallNotification(Context context, SCMissedCallNotification notification);
	void onMessageNotification(Context context, SCMessageNotification notification);
	INotificationFactory getNotificationFactory();
	int getNotificationId(String namespace);
	void blockNotications(Object sender, EnumSet<NotificationType> types);
	void unblockNotifications(Object sender);
	
}
