/*
 * Tracks active group calls by passing group call events to a GroupCallDeduplicator. A call with
 * members is added under its group id, and one with no members removes that id.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.groupcall.GroupCallDeduplicator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCGroupCall;

public final class GroupCallEventListener extends BaseEventListener {
	
	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	private GroupCallDeduplicator groupCalls;
	
	//--------------------------------------------------------------------------
	// Ctor
	//--------------------------------------------------------------------------
	public GroupCallEventListener(EventRouter router) {
		super(router);
	}

	public final void handleEvent(SCEvent event) {
		// Other event types are ignored, with no assert.
		if(event.getEventType() == C2CallEventType.GroupCall){
			GroupCallEvent ge = (GroupCallEvent)event;
			SCGroupCall groupCall = ge.getData();
			// A null or empty member list is treated as a removal of that group id.
			if(groupCall.getMembers() == null || groupCall.getMembers().size() == 0){
				groupCalls.removeItem(groupCall.getGroupId());
			}
			else{			
				Ln.d("fc_tmp", "Incoming GroupEvent : %d / %s", groupCall.getMembers().size(), groupCall.getGroupId());
				// The group id is the key, so later events for the same group are handled under
				// that same key.
				groupCalls.addItem(groupCall.getGroupId(), groupCall);
			}
		}		
	}
	

	public final GroupCallDeduplicator getGroupCalls() {
		return groupCalls;
	}


	public final void setGroupCalls(GroupCallDeduplicator groupCalls) {
		this.groupCalls = groupCalls;
	}
	
	
}
