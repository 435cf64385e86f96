/*
 * Turns SDK listener callbacks into events on the default EventBus through one shared instance.
 * Each callback builds the matching event type, tags it with a source where the event takes one,
 * and posts it. State-like updates such as profile, credit, call status, online status, friends,
 * board and presence are posted sticky, so a subscriber that registers later still receives the
 * latest value. One-off notifications are posted plainly and only reach current subscribers.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCamPreviewSizeChangedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCustomEvent;
import com.belmevia.sdk.pub.eventbus.events.SCErrorEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFinishedInitializationEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallStartedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallTerminatedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCNewRelationsEvent;
import com.belmevia.sdk.pub.eventbus.events.SCOutgoingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCPresenceEvent;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCReadReportEvent;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.pub.facade.SCEventListenerFacade;
import com.belmevia.sdk.pub.util.Dimension;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventBusForwarder extends SCEventListenerFacade{
	
	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	private static EventBusForwarder instance = new EventBusForwarder();
	
	//-------------------------------------------------------------------------
	// Ctor
	//-------------------------------------------------------------------------
	public static EventBusForwarder getInstance() {
		return instance;
	}
	
	private EventBusForwarder() {}
	
	//--------------------------------------------------------------------------
	// Public
	//--------------------------------------------------------------------------
	@Override
	public final void onProfileUpdate(SCProfile profile) {
		// Sticky, so a subscriber that registers after the update still gets the latest profile.
		EventBus.getDefault().postSticky(new SCProfileUpdateEvent(
				SCEventSource.APP, profile));
	}

	@Override
	public final void onFinishedInitialization() {
		EventBus.getDefault().post(new SCFinishedInitializationEvent());
	}
	
	@Override
	public final void onMessageReadReport(String messageId, int status) {
		EventBus.getDefault().post(new SCReadReportEvent(messageId, status));
	}

	@Override
	public final void onGroupCallEvent(SCGroupCall groupCall) {
		// Group call updates are always tagged as coming from SIP.
		EventBus.getDefault().post(new SCGroupCallEvent(SCEventSource.SIP, groupCall));
	}

	@Override
	public final void onGroupCallStarted(String groupId, SCEventSource source) {
		// Started and terminated events pass the caller's source through unchanged.
		EventBus.getDefault().post(new SCGroupCallStartedEvent(source, groupId));
		
	}

	@Override
	public final void onGroupCallTerminated(String groupId, SCEventSource source) {
		EventBus.getDefault().post(new SCGroupCallTerminatedEvent(source, groupId));
	}


	@Override
	public final void onNewRelations(Set<String> hashes) {
		// Posted plainly, with the hash set handed over as given.
		EventBus.getDefault().post(new SCNewRelationsEvent(SCEventSource.APP, hashes));
	}


	@Override
	public final void onCreditChanged(SCCredit credit) {
		// Sticky, so the last known credit is available to late subscribers.
		EventBus.getDefault().postSticky(new SCCreditUpdateEvent(SCEventSource.APP, credit));
	}

	//----------------------------------------------------------------------------
	@Override
	public final void onIncomingCall(String callId, String userId, SCCallStatus status,
			boolean hasVideo) {
		// The status argument is not forwarded; the event carries only the call id, user id and
		// video flag.
		EventBus.getDefault().post(new SCIncomingCallEvent(SCEventSource.SIP, callId, userId, hasVideo));
	}
	
	@Override
	public final void onCallStatusChanged(String callId, SCCallStatus status) {
		// status must be non-null unless it is Connected, since isTerminationStatus is called on
		// it. On connect or termination the sticky first-frame event is removed, so a later
		// subscriber does not see a frame flag left from before.
		if(status == SCCallStatus.Connected || status.isTerminationStatus()){
			EventBus.getDefault().removeStickyEvent(SCFirstVideoFrameReceivedEvent.class);
		}
		// EventBus keeps one sticky event per class, so this replaces the previous call status
		// whatever its call id was.
		EventBus.getDefault().postSticky(new SCCallEvent(SCEventSource.SIP, callId, status));
	}


	@Override
	public final void onNotifyStatusChanged(SCOnlineStatus status) {
		EventBus.getDefault().postSticky(new SCStatusChangeEvent(SCEventSource.APP, status));		
	}

	@Override
	public final void onUpdateFriends(List<SCFriendData> friends) {
		// Sticky, so a late subscriber gets the most recent full friend list.
		EventBus.getDefault().postSticky(new SCFriendsUpdateEvent(SCEventSource.APP, friends));
	}

	@Override
	public final void onUpdateBoard(List<SCBoardEventData> events) {
		EventBus.getDefault().postSticky(new SCBoardUpdateEvent(SCEventSource.APP, events));
	}

	@Override
	public final void onPresenceUpdate(Map<String, SCOnlineStatus> statuses) {
		// Presence maps are tagged SIP and kept sticky; the newest map replaces the previous one.
		EventBus.getDefault().postSticky(new SCPresenceEvent(SCEventSource.SIP, statuses));
		
	}

	@Override
	public final void onError(ErrorEvent errorEvent) {
		// Plain post. The source and reason are copied from the ErrorEvent, with a fixed -1 passed
		// between them.
		EventBus.getDefault().post(new SCErrorEvent(errorEvent.getSource(), -1, errorEvent.getReason()));
		
	}

	@Override
	public final void onEvent(String name, String key, String value) {
		// Name, key and value are forwarded as given in a plain post.
		EventBus.getDefault().post(new SCCustomEvent(name, key, value));		
	}


	@Override
	public final void onFirstVideoFrameReceived() {
		// Sticky so a view shown after the first frame arrived still learns of it.
		// onCallStatusChanged clears it on connect or termination.
		EventBus.getDefault().postSticky(new SCFirstVideoFrameReceivedEvent());
		
	}
	
	

	@Override
	public final void onCamPreviewSizeChanged(Dimension dim) {
		// Plain post, so only subscribers registered at this moment see the new size.
		EventBus.getDefault().post(new SCCamPreviewSizeChangedEvent(dim));
	}

	@Override
	public final void onIncomingBoardEvent(SCBoardEventData boardEvent, SCEventSource source) {
		// Keeps the caller's source and passes true as the event's last argument.
		EventBus.getDefault().post(new SCIncomingBoardEvent(source, boardEvent, true));
	}

	@Override
	public final void onOutgoingBoardEvent(SCBoardEventData boardEvent, SCEventSource source) {
		// Mirrors the incoming case for outgoing board events.
		EventBus.getDefault().post(new SCOutgoingBoardEvent(source, boardEvent, true));
	}
	

	@Override
	public final void onPushMessage(SCPushMessage message) {
		// The push message object is posted as is, so subscribers listen for SCPushMessage itself
		// rather than a wrapper event.
		EventBus.getDefault().post(message);
	}


}
