/*
 * Turns incoming SCEvent objects into typed callbacks that a subclass overrides to react to SDK
 * events. The single entry point onEvent(C2CallEventAidl.Stub) checks the object's runtime type
 * and switches on its event type. It then passes the event to a private adapter, which pulls out
 * the payload and calls a public callback whose default body does nothing. Call and incoming-call
 * events also update two cached contact fields, so later events that lack a contact are still
 * reported against the last one seen.
 */
package com.belmevia.sdk.pub.facade;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.sip.event.CallEvent;
import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.CamPreviewSizeChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.FinishedInitializationEvent;
import com.belmevia.sdk.pub.c2callclient.events.FirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallTerminatedEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.PushEvent;
import com.belmevia.sdk.pub.c2callclient.events.ReadReportEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.Validate;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SCEventListenerFacade implements ISCEventListener {
	/**
	 * Set only when a CallEvent carries the Contact field and kept until the next such event, so a
	 * status-only event reuses it. It stays null if no event has carried a contact yet.
	 */
	private String _lastInvitedContact = null;
	/**
	 * Set only from incoming-call events whose CallerId content is valid; later incoming-call
	 * events without a caller id are reported against this cached value.
	 */
	private String _lastRingingContact = null;
	
	/**
	 * Final, so subclasses can change only the callbacks and not the dispatch. Synchronized, so
	 * the cached contacts and the callbacks for one event finish before the next event is handled;
	 * every callback runs while holding this instance's monitor.
	 */
	@Override
	public synchronized final void onEvent(C2CallEventAidl.Stub eventStub) {		
		if(!(eventStub instanceof SCEvent)){
			throw new IllegalStateException("eventStub must be of type " 
					+ SCEvent.class.getName() + " but it is: " 
					+ eventStub.getClass().getName());
		}
		
		SCEvent event = (SCEvent)eventStub;
		Ln.d("fc_tmp", "SCEventListenerFacade.onEvent() - event: %s", event.getEventType());
		// Each case checks that the concrete class matches the enum tag before casting. Event
		// types without a case fall to default and are silently ignored.
		switch(event.getEventType()){
		case NotifyStatusChanged:
			Validate.isTrue(event instanceof NotifyStatusChangeEvent);
			onNotifyStatusChanged((NotifyStatusChangeEvent)event);
			break;
		case InsertMessage:
			Validate.isTrue(event instanceof InsertMessageEvent);
			onInsertMesage((InsertMessageEvent)event);
			break;
		case Call:
			Validate.isTrue(event instanceof CallEvent);
			onCallEvent((CallEvent)event);
			break;
		case Error:
			Validate.isTrue(event instanceof ErrorEvent);
			onError((ErrorEvent)event);
			break;
		case Presence:
			Validate.isTrue(event instanceof PresenceEvent);
			onPresenceUpdate((PresenceEvent)event);
			break;
		case UserProfile:
			Validate.isTrue(event instanceof UserProfileEvent);
			onUserProfileEvent((UserProfileEvent)event);
			break;
		case IncomingCall:
			Validate.isTrue(event instanceof IncomingCallEvent);
			onIncomingCallEvent((IncomingCallEvent)event);
			break;
		case CreditsUpdate:
			Validate.isTrue(event instanceof CreditsUpdateEvent);
			onCreditEvent((CreditsUpdateEvent)event);
			break;
		// The event object carries nothing that is forwarded; only the fact that initialization
		// finished reaches the subclass.
		case FinishedInitialization:
			Validate.isTrue(event instanceof FinishedInitializationEvent);
			onFinishedInitialization();
			break;
		case NewRelations:
			Validate.isTrue(event instanceof NewRelationsEvent);
			onNewRelations((NewRelationsEvent)event);
			break;
		case GroupCall:
			Validate.isTrue(event instanceof GroupCallEvent);
			onGroupCallEvent((GroupCallEvent)event);
			break;
		case GroupCallStarted:
			Validate.isTrue(event instanceof GroupCallStartedEvent);
			onGroupCallStartedEvent((GroupCallStartedEvent)event);
			break;
		case GroupCallTerminated:
			Validate.isTrue(event instanceof GroupCallTerminatedEvent);
			onGroupCallTerminatedEvent((GroupCallTerminatedEvent)event);
			break;
		case Friends:
			Validate.isTrue(event instanceof FriendsEvent);
			onUpdateFriends((FriendsEvent)event);
			break;
		case BoardEvent:
			Validate.isTrue(event instanceof BoardEvent);
			onBoardEvent((BoardEvent)event);
			break;
		case SipEvent:
			Validate.isTrue(event instanceof SCSipEvent);
			onSipEvent((SCSipEvent)event);
			break;
		case FirstVideoFrameReceived:
			Validate.isTrue(event instanceof FirstVideoFrameReceivedEvent);
			onFirstVideoFrameReceivedEvent((FirstVideoFrameReceivedEvent)event);
			break;
		case CamPreviewSizeChanged:
			Validate.isTrue(event instanceof CamPreviewSizeChangeEvent);
			onCamPreviewSizeChanged((CamPreviewSizeChangeEvent)event);
			break;
		case PushEvent:
			Validate.isTrue(event instanceof PushEvent);
			onPushEvent((PushEvent)event);
			break;
		case ReadReport:
			Validate.isTrue(event instanceof ReadReportEvent);
			onReadReportEvent((ReadReportEvent)event);
			break;
		default:
			break;
		}
		
	}

	private void onUserProfileEvent(UserProfileEvent event) {
		onProfileUpdate(event.getProfile());
	}

	private void onReadReportEvent(ReadReportEvent event) {
		onMessageReadReport(event.getMid(), event.getStatus());
	}

	private void onBoardEvent(BoardEvent event) {
		onUpdateBoard(event.getEvents());
		
	}

	private void onPushEvent(PushEvent event) {
		onPushMessage(event.getMessage());
	}

	/**
	 * A message is dropped when it is null or when its manager reports no event type. Otherwise
	 * the event type's isIncoming() chooses between the incoming and outgoing board callbacks, and
	 * the event source is passed along unchanged.
	 */
	private void onInsertMesage(InsertMessageEvent event) {
		if(event.getMessage() != null && event.getMessage().getManager().getEventType() != null){
			if(event.getMessage().getManager().getEventType().isIncoming()){
				onIncomingBoardEvent(event.getMessage(), event.getSource());
			}
			else{
				onOutgoingBoardEvent(event.getMessage(), event.getSource());
			}
		}
	}

	private void onCamPreviewSizeChanged(CamPreviewSizeChangeEvent event) {
		onCamPreviewSizeChanged(event.getDimension());
	}

	private void onFirstVideoFrameReceivedEvent(FirstVideoFrameReceivedEvent event) {
		onFirstVideoFrameReceived();
	}

	/**
	 * Forwards to the three-string onEvent overload, which is unrelated to the final dispatching
	 * onEvent(Stub) despite sharing its name.
	 */
	private void onSipEvent(SCSipEvent event) {
		onEvent(event.getFrom(), event.getEventName(), event.getMessage());
	}

	/**
	 * The private adapters share names with the public callbacks and differ only in parameter
	 * type, so overload resolution picks the public one here. A null event is skipped.
	 */
	private void onPresenceUpdate(PresenceEvent event) {
		if(event != null)
			onPresenceUpdate(event.getOnlineStatusMap());
	}

	private void onUpdateFriends(FriendsEvent event) {
		if(event != null)
			onUpdateFriends(event.getFriends());
	}

	/**
	 * Null or empty relation sets are not forwarded, so onNewRelations(Set) only ever sees at
	 * least one entry.
	 */
	private void onNewRelations(NewRelationsEvent event) {
		if(event != null && event.getRelations() != null && !event.getRelations().isEmpty()){
			onNewRelations(event.getRelations());
		}
		
	}

	/**
	 * Only status type 0 is handled. Its STATUS detail property maps "ONLINE" to Online and any
	 * other non-null value, for example "AWAY", to Offline. A missing property or any other status
	 * type produces no callback.
	 */
	private void onNotifyStatusChanged(NotifyStatusChangeEvent event) {
		if(event != null && event.getStatusType() == 0){
			if(event != null && event.getDetails() != null){
				String value = event.getDetails().getProperty("STATUS");
				if(value != null){
					if(value.equals("ONLINE")){
						onNotifyStatusChanged(SCOnlineStatus.Online);
					}
					else{
						onNotifyStatusChanged(SCOnlineStatus.Offline);
					}
				}
			}
		}
	}

	private void onCreditEvent(CreditsUpdateEvent event) {
		onCreditChanged(event.getCredits());
	}

	private void onGroupCallEvent(GroupCallEvent event) {
		onGroupCallEvent(event.getData());
	}
	
	private void onGroupCallStartedEvent(GroupCallStartedEvent event) {
		onGroupCallStarted(event.getGroupid(), event.getSource());
	}

	private void onGroupCallTerminatedEvent(GroupCallTerminatedEvent event){
		onGroupCallTerminated(event.getGroupid(), event.getSource());
	}
	
	/**
	 * Contact and status may arrive in separate events. Example: the first event has Contact "bob"
	 * and nothing is reported; a later event with only Status reports that status for "bob". When
	 * an event carries both fields, the new contact is cached first, so the status goes to it.
	 */
	private void onCallEvent(CallEvent callEvent) {
		if(callEvent.hasField(CallEvent.CallField.Contact)){
			_lastInvitedContact = callEvent.getContact();
		}
		if(callEvent.hasField(CallEvent.CallField.Status)){
			onCallStatusChanged(_lastInvitedContact, callEvent.getStatus());
		}
	}

	/**
	 * The caller id is cached even when the event also has HungUp set, but a hung-up event fires
	 * no callback. Any event that is not hung up is always reported with status Ringing.
	 */
	private void onIncomingCallEvent(IncomingCallEvent event){
		if(event.isValid(IncomingCallEvent.ValidContent.CallerId)){
			_lastRingingContact = event.getCallerId();
		}
		if (!event.isValid(IncomingCallEvent.ValidContent.HungUp)) {
			onIncomingCall(_lastRingingContact, event.getTo(), SCCallStatus.Ringing, event.useVideo());

		}
	}
	
	// Methods to be overridden ////////////////////////////////////////////////
	
	public void onProfileUpdate(SCProfile profile){
	}
	
	public void onFinishedInitialization(){
		
	}

	public void onMessageReadReport(String mid, int status){
		
	}
	
	/**
	 * Receives only the group-call payload; onGroupCallStarted and onGroupCallTerminated receive
	 * just the group id and source.
	 */
	public void onGroupCallEvent(SCGroupCall data) {
		
	}

	public void onGroupCallStarted(String groupid, SCEventSource source){
		
	}
	
	public void onGroupCallTerminated(String groupid, SCEventSource source){
		
	}
	
	
	/**
	 * Indicates, that a new list of relations was created or updated.
	 */
	public void onNewRelations(Set<String> relations) {
		
	}

	public void onCreditChanged(SCCredit credit){
		
	}
	
	/**
	 * callerId comes from the last incoming-call event that carried a valid caller id, so it can
	 * belong to an earlier event or be null. The username parameter receives the event's getTo()
	 * value.
	 */
	public void onIncomingCall(String callerId, String username, SCCallStatus status, boolean useVideo){
		
	}
	
	/**
	 * username is the cached last invited contact, not necessarily a field of the current event,
	 * and is null until some call event has supplied one.
	 */
	public void onCallStatusChanged(String username, SCCallStatus callStatus) {
		
	}
	
	/**
	 * Called only for status type 0 events with a non-null STATUS property.
	 */
	public void onNotifyStatusChanged(SCOnlineStatus status) {
		
	}
	
	public void onUpdateFriends(List<SCFriendData> friends){
		
	}
	
	public void onUpdateBoard(List<SCBoardEventData> items){
		
	}

	public void onPresenceUpdate(Map<String, SCOnlineStatus> statusMap){
		
	}
	
	/**
	 * Unlike the other callbacks, this one receives the whole event object rather than an
	 * extracted payload.
	 */
	public void onError(ErrorEvent event){
		
	}
	
	public void onEvent(String from, String eventName, String message){
		
	}
	
	public void onFirstVideoFrameReceived(){
		
	}
	
	public void onCamPreviewSizeChanged(Dimension dimension){
		
	}
	
	/**
	 * Chosen over onOutgoingBoardEvent when the message manager's event type reports incoming;
	 * both receive the same item and source.
	 */
	public void onIncomingBoardEvent(SCBoardEventData item, 
			SCEventSource source){
		
	}
	
	public void onOutgoingBoardEvent(SCBoardEventData item, 
			SCEventSource source){
		
	}
	
	/**
	 * Receives the message extracted from the push event; the event's other data is not passed on.
	 */
	public void onPushMessage(SCPushMessage message){
		
	}
	
}
