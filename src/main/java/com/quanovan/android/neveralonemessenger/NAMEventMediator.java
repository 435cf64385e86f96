/*
 * Adapts the SDK's listener base class to a narrower interface the app's screens implement. Each
 * overridden callback passes its arguments straight on to the one IEventListener given at
 * construction. There is no filtering, buffering, logging or thread switch, so the listener sees
 * every event the SDK delivers, in the order the SDK delivers them.
 */
package com.quanovan.android.neveralonemessenger;

import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCEventListenerFacade;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * C2Call event listener of the app's screens: registered with SCCoreFacade.addEventListener, it
 * forwards the SDK callbacks to the screen that created it, on the thread the SDK calls them.
 */
public class NAMEventMediator extends SCEventListenerFacade {

	/**
	 * Implemented by the screens that listen to C2Call events.
	 */
	public interface IEventListener {
		public void onC2CallNewRelations(Set<String> relations);
		public void onC2CallOnlineStatusChanged(SCOnlineStatus status);
		public void onC2CallCallStatusChanged(String sPeer, SCCallStatus status);
		public void onC2CallIncomingCall(String sPeer, SCCallStatus status, boolean hasvideo);
		public void onGroupCallEvent(SCGroupCall groupcall);
		public void onPresenceUpdate(Map<String, SCOnlineStatus> data);
		public void onC2CallError(ErrorEvent errorEvent);
		public void onUpdateFriends(List<SCFriendData> friends);
		/**
		 * Start and end of a group call arrive as a group id plus the SDK's event source, not as
		 * an SCGroupCall; changes to the call's data come through onGroupCallEvent instead.
		 */
		public void onGroupCallStarted(String groupid, SCEventSource source);
		public void onGroupCallTerminated(String groupid, SCEventSource source);
	}

	/**
	 * Must be non-null: every callback dereferences it without a check, so a null listener fails
	 * on the first event with a NullPointerException.
	 */
	private final IEventListener m_Listener;

	public NAMEventMediator(IEventListener i_Listener) {
		m_Listener = i_Listener;
	}

	@Override
	public void onNewRelations(Set<String> relations) {
		m_Listener.onC2CallNewRelations(relations);
	}

	@Override
	public void onNotifyStatusChanged(SCOnlineStatus status) {
		m_Listener.onC2CallOnlineStatusChanged(status);
	}

	@Override
	public void onCallStatusChanged(String username, SCCallStatus callStatus) {
		// The SDK's username argument becomes the listener's sPeer.
		m_Listener.onC2CallCallStatusChanged(username, callStatus);
	}

	/**
	 * The peer is the caller; the callee (our own user name) is not passed on.
	 */
	@Override
	public void onIncomingCall(String callerId, String username, SCCallStatus status, boolean useVideo) {
		m_Listener.onC2CallIncomingCall(callerId, status, useVideo);
	}

	@Override
	public void onGroupCallEvent(SCGroupCall data) {
		m_Listener.onGroupCallEvent(data);
	}

	@Override
	public void onPresenceUpdate(Map<String, SCOnlineStatus> statusMap) {
		m_Listener.onPresenceUpdate(statusMap);
	}

	@Override
	public void onError(ErrorEvent event) {
		// The error is handed over as the SDK's ErrorEvent unchanged; the mediator itself neither
		// reports nor recovers from it.
		m_Listener.onC2CallError(event);
	}

	@Override
	public void onUpdateFriends(List<SCFriendData> friends) {
		m_Listener.onUpdateFriends(friends);
	}

	@Override
	public void onGroupCallStarted(String groupid, SCEventSource source) {
		m_Listener.onGroupCallStarted(groupid, source);
	}

	@Override
	public void onGroupCallTerminated(String groupid, SCEventSource source) {
		m_Listener.onGroupCallTerminated(groupid, source);
	}
}
