/*
 * Pushes each presence event's user-to-status map into PresenceProvider. It then checks whether
 * any user in the map lacks a stored friend row, and if so asks the service mediator to refresh
 * relation events and then friends. The handler is synchronized, so presence updates are applied
 * one at a time.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.presence.PresenceProvider;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.Iterator;
import java.util.Map;

public class PresenceListener extends BaseEventListener {

	public PresenceListener(EventRouter router) {
		super(router);
	}

	public final synchronized void onPresence(SCEvent event)	{
		if(event.getEventType() != C2CallEventType.Presence){
			assert(false);
			return;
		}
		
		PresenceEvent pEvent = (PresenceEvent) event;
		Map<String, SCOnlineStatus> map = pEvent.getOnlineStatusMap(); 
		
		Ln.d("fc_tmp", "--------- PresenceEventListener - size: %d", map.size());

		// The provider is updated before the friend lookup, so statuses are current even if the
		// refresh is skipped.
		PresenceProvider.getInstance().update(map);
		
		boolean update = hasNewFriends(map);
		Ln.d("fc_tmp", "--------- PresenceEventListener - new friends: %b", update);
		
		if(update == true) {
			C2CallServiceMediator.getInstance().refreshRelationEvents();
			C2CallServiceMediator.getInstance().refreshFriends();
		}
		
	}
	
	/**
	 * Returns true at the first key without an SCFriendData row and stops querying. A null map, an
	 * empty map or a database exception gives false.
	 */
	private static boolean hasNewFriends(Map<String, SCOnlineStatus> data) {
		boolean res = false;
		
		if(data == null){
			return false;
		}
		
		try {
			Iterator<String> iter = data.keySet().iterator();
			
			while(iter.hasNext()){
				String e = iter.next();
				
				SCFriendData friend = SCFriendData.dao().queryForId(e);
				if(friend == null){
					res = true;
					break;
				}
			}
		}
		catch(Exception e)	{ 
			e.printStackTrace();
		}
		return res;
	}


}
