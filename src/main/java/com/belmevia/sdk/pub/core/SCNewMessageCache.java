package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SCNewMessageCache {

	private static SCNewMessageCache __instance = new SCNewMessageCache();
	
	private Map<String, Set<String>> _data = new ConcurrentHashMap<String, Set<String>>();
	
	
	public static SCNewMessageCache instance() { return __instance; }
	
	private SCNewMessageCache() {
		
	}
	
	public void handleMessage(String friendUserId, String messageId, int readState) {
		Ln.d("fc_tmp", "SCNewMessageCache.handleMessage() - userid: %s, callid: %s, status: %d", friendUserId, messageId, readState);
		// status 4 marks the message as read
		if(readState != 4) {
			Ln.d("fc_tmp", "\t -> add");
			this.add(friendUserId, messageId);
		} else {
			Ln.d("fc_tmp", "\t -> remove");
			this.remove(messageId);
		}
	}
	
	public void add(String userId, String callId) {
		this.getNewMessages(userId).add(callId);
	}
	
	public void remove(String callId) {
		Set<Entry<String, Set<String>>> entries = _data.entrySet();
		for(Entry<String, Set<String>>item: entries) {
			Set<String> messages = item.getValue();
			messages.remove(callId);
		}
	}
	
	public Set<String> getNewMessages(String userId) {
		Set<String> messages = _data.get(userId);
		if(messages == null) {
			messages = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			_data.put(userId, messages);
		}
		
		return messages;
	}
}
