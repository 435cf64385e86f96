/*
 * Turns an incoming-call event into an SCCallInData record and stores it on the held CallInInfo
 * session. Each part of the event (caller id, time, hang-up, recipient) is copied only when the
 * event marks it valid. Caller id and time also update the global SessionInfo, and a remote cancel
 * raises a missed-call notification. setCallSession must supply a session before onIncomingCall
 * runs, since the handler uses it without a null check.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.callin.CallInInfo;
import com.belmevia.sdk.lib.core.service.SessionInfo;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.notifictaions.SCMissedCallNotification;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class IncomingCallListener extends BaseEventListener {
	
	/**
	 * Receives the caller token and the built data; null until setCallSession is called.
	 */
	private CallInInfo		callSession = null;
	
	public IncomingCallListener(EventRouter router) {
		super(router);
	}

	public final void onIncomingCall(SCEvent event) {
		
		// A wrong event type trips the assertion when assertions are enabled and is otherwise
		// ignored.
		if (event.getEventType() != C2CallEventType.IncomingCall) {
			assert (false);
			return;
		}
		
		IncomingCallEvent icEvent = (IncomingCallEvent) event;
		// Set when a caller id or a time arrives; decides whether the wake lock is taken below.
		boolean start = false;
		
		SCCallInData data = new SCCallInData();
		
		if (icEvent.isValid(IncomingCallEvent.ValidContent.CallerId)) {
			SessionInfo.getSessionInfo().setUserId(icEvent.getCallerId());
			Ln.d("fc_tmp", "IncomingCallEventListener.handleEvent() - set userid: %s", icEvent.getCallerId());
			callSession.setToken(icEvent.getCallerId());
				// Fallback chain: the event's fixed name, else the stored friend's display name,
				// else the raw caller id.
				String displayName = icEvent.getFixedName();
				if(StringUtils.isEmpty(displayName)){ 
					SCFriendData friend = SCFriendManager.load(icEvent.getCallerId());
					if(friend!=null){
						displayName = friend.getDisplayName();
					}
				}
				if(StringUtils.isEmpty(displayName)) {
					displayName = icEvent.getCallerId();
				}
		
			data.setInterlocutor(displayName);
			data.setInterlocutorId(icEvent.getCallerId());
			data.setUseVideo(icEvent.useVideo());
			FlurryFacade.logEvent(AnalyticsEvent.CallIn);
			start = true;
			
		}
				
		if (icEvent.isValid(IncomingCallEvent.ValidContent.Time)) {
			data.setTime(icEvent.getTime());
			SessionInfo.getSessionInfo().setTime(icEvent.getTime());
			start = true;
		}
		
		if (icEvent.isValid(IncomingCallEvent.ValidContent.HungUp)) {
			Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - remote canceled: %b", icEvent.isRemoteCanceled());
			data.setStatus(SCCallStatus.Hungup);
			
			// Only a remote cancel counts as missed; the notification uses the session token,
			// which holds the caller id from this or an earlier event.
			if(icEvent.isRemoteCanceled() == true){
				SCEventSource source = event.getSource();
				Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - userid: %s", callSession.getToken());
				SCMissedCallNotification notification = C2CallSdk.notificationFactory().createMissedCallNotification(callSession.getToken(), source);
				C2CallSdk.notifier().onMissedCallNotification(C2CallSdk.context(), notification);
			}

		}
		
		if (icEvent.isValid(IncomingCallEvent.ValidContent.To)) {
			Ln.d("fc_tmp", "IncomingCallEventListener.onEvent() - to: %s", icEvent.getTo());
			data.setTo(icEvent.getTo());
		}
		
		
		if (start)	{
			Ln.d("fc_tmp", "Disable keyguard");
			// Full wake lock held for 60000 ms, one minute.
			WakeLockManager.getInstance().acquireFullTimed(60000L);
		}
		
		// Replaces the session data even when no part was valid, leaving an empty SCCallInData.
		callSession.setData(data);
	}
	public final void setCallSession(CallInInfo callSession) {
		this.callSession = callSession;
	}

	public final CallInInfo getCallSession() {
		return callSession;
	}

}
