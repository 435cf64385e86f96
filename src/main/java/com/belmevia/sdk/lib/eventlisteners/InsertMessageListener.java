/*
 * Handles a newly inserted board message. It drops the system user's messages unless the
 * sc_include_systemuser string resource is "true", and drops GCM-sourced messages already present
 * in the database. It stores the message extras when the message has an id, then decides whether
 * to post a message notification and records that choice as the missed flag. Last, it logs an
 * analytics event by message direction. The handler is synchronized, and exceptions are printed
 * rather than thrown.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.notifictaions.NotificationType;
import com.belmevia.sdk.pub.notifictaions.SCMessageNotification;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;
import com.j256.ormlite.dao.Dao;

public class InsertMessageListener extends BaseEventListener {

	public InsertMessageListener(EventRouter router) {
		super(router);
	}

	public synchronized final void onInsertMessage(SCEvent event) {
		Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent()");
		if(event.getEventType() != C2CallEventType.InsertMessage) {
			assert(false);
			return;
		}
		
		try {
			Dao<SCBoardEventData, String> dao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCBoardEventData.class); 
			
			InsertMessageEvent imEvent = (InsertMessageEvent)event;
			SCBoardEventData data = imEvent.getMessage();
			if(data != null){
				Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - userid: %s, osender: %s, message: %s", 
						data.getManager().getFriendId(), 
						data.getManager().getOriginalSender(), 	
						data.getDescription());
				// Messages from this fixed friend id count as system messages.
				boolean isSystemMessage = "4de69573138f20de09f".equals(data.getManager().getFriendId());
				boolean includeSystemUser = "true".equalsIgnoreCase(C2CallSdk.context().getString(R.string.sc_include_systemuser));
				
				if(isSystemMessage && includeSystemUser == false){
					Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - system user disabled -> blocked system message");
					return;
				}

				// The duplicate check is skipped only for a forced update of an incoming message;
				// otherwise an existing row with the same id ends handling, but only when the
				// event came from GCM.
				if(!imEvent.getForceUpdate() || !data.getManager().getEventType().isIncoming()) {
					SCBoardEventData loaded = dao.queryForId(data.getId());
					
					if(loaded != null && event.getSource() == SCEventSource.GCM){
						Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() -- message already included -> igonre: %s", loaded.getId());
						//  drop event
						return;
					}
	
				}
				
				// With an empty id nothing is stored, yet the notification and analytics steps
				// below still run.
				if(StringUtils.isEmpty(data.getId()) == false) {
					data.getManager().storeExtra(true);
				}
				else {
					Ln.d("fc_tmp", "InsertMessageEventListener.handleEvent() - mid == null -> Do not insert this message into DB: %s", data.getDescription());
				}
					
				SCEventSource source = event.getSource();
				{
					Ln.d("fc_eventlistener", "InsertMessageEventListener.notifyIfNecessary()");
					// The missed flag mirrors whether a notification was posted for this message.
					boolean notify = isNotificationnNecassary(data);
					if(notify) {
						SCMessageNotification notification = C2CallSdk.notificationFactory().createMessageNotification(data.getDescription(), data.getUserid(), data.getId(), data.getManager()
								.getActionType(), source);
						C2CallSdk.notifier().onMessageNotification(C2CallSdk.context(), notification);
						data.setMissed(true);
					}	
					else {
						data.setMissed(false);
					}

				}
	
				try {
					switch (data.getManager().getEventType()) {
					case MessageIn:
						FlurryFacade.logEvent(AnalyticsEvent.MessageIn);
						break;
					case MessageOut:
						// Phone-number recipients log SmsOut in addition to the generic MessageOut
						// event.
						if (StringUtils.isPhoneNumber(data.getUserid()))
							FlurryFacade.logEvent(AnalyticsEvent.SmsOut);
						FlurryFacade.logEvent(AnalyticsEvent.MessageOut);
						break;
					// Any other event type reaches the assertion and logs nothing.
					default:	
						assert (false);
	
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// outgoing messages and ids containing '#' never raise a notification
	private static boolean isNotificationnNecassary(SCBoardEventData data) {
		Ln.d("fc_eventlistener", "InsertMessageEventListener.isNotificationnNecassary() - %s", data.getId());
		if(data.getManager().getEventType() == SCBoardEventType.MessageOut || (data.getId() != null && data.getId().contains("#"))) {
			return false;
		}
		// Otherwise notify unless the notifier currently blocks message notifications.
		return !C2CallSdk.notifier().isBlocked(NotificationType.Message);
	}
	
}
