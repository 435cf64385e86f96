/*
 * Singleton holding the ids and non-empty emails of a friend list. update replaces both sets from
 * a new list, and hasEmail checks an address for an exact, case-sensitive match.
 */
package com.belmevia.sdk.lib.util.cache;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class FriendIndex {
	private static final FriendIndex instance = new FriendIndex();
	
	/**
	 * Each add or lookup locks on its own, so a hasEmail call that runs while update is refilling
	 * the sets sees only the entries added so far.
	 */
	private final Set<String> friendIds = Collections.synchronizedSet(new TreeSet<String>());
	private final Set<String> friendEmails = Collections.synchronizedSet(new TreeSet<String>());
	
	public static FriendIndex getInstance() {
		return instance;
	}
	
	private FriendIndex() {
		;
	}
	
	/**
	 * A null list leaves both sets empty, and duplicate ids or emails collapse into one entry.
	 */
	public final void update(List<SCFriendData> friends) {
		this.friendIds.clear();
		this.friendEmails.clear();
		
		if(friends != null)
			for(SCFriendData friend: friends) {
				this.friendIds.add(friend.getId());
				
				if(!StringExtra.isNullOrEmpty(friend.getEmail()))
					this.friendEmails.add(friend.getEmail());
			}
	}
	
	public final boolean hasEmail(String email) {
		if(StringExtra.isNullOrEmpty(email))
			return false;
		else
			return this.friendEmails.contains(email);
	}
}
