/*
 * Adds an optional friend user id to a notification and turns it into a display name on demand by
 * loading the friend record. The name is not kept, so each call loads it again.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;

public abstract class BaseFriendNotification extends BaseNotification{

	private String _uid;
	
	
	/**
	 * Starts with no user id; setUid can supply one later.
	 */
	public BaseFriendNotification(NotificationType type, SCEventSource source) {
		this(type, null, source);
	}

	public BaseFriendNotification(NotificationType type, String uid, SCEventSource source) {
		super(type, source);
		_uid = uid;
	}

	public String getUid() {
		return _uid;
	}

	public void setUid(String uid) {
		_uid = uid;
	}
	
	/**
	 * Returns null when the id is null or empty, or when no friend record loads for it.
	 */
	public String getDisplayName(){
		String dn = null;
		if(!StringExtra.isNullOrEmpty(_uid)){
			final SCFriendData data = SCFriendManager.load(_uid);
			if(data != null)
				dn = data.getManager().getDisplayName();
		}
		
		return dn;
	}	
	
	

}
