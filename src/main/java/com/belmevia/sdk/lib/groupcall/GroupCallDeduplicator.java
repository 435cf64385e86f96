package com.belmevia.sdk.lib.groupcall;

import com.belmevia.sdk.lib.data.StringItemsProvider;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.storage.Cache;

public final class GroupCallDeduplicator extends StringItemsProvider<SCGroupCall> {

	/**
	 * Remembers up to 32 recent group ids, so an id can be acquired again once the cache drops it.
	 */
	private final Cache<String, String> recentKeys = new Cache<String, String>(32);
	
	/**
	 * Returns true only the first time an id is seen while it is still cached.
	 */
	public synchronized boolean tryAcquire(String groupId) {
		boolean result = true;
		if (recentKeys.containsKey(groupId)) {
			result = false;
		} else {
			recentKeys.put(groupId, null);
		}
		return result;
	}

	/**
	 * A group call start, whether it comes by SIP or by push, is notified once per id.
	 */
	public boolean shouldNotifyGroupCall(String id) {
		return tryAcquire(id);
	}

	public boolean shouldNotify(String id) {
		return tryAcquire(id);
	}
}
