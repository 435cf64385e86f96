/*
 * Process-wide singleton cache of friend entities keyed by id, built with a maximum size of 100
 * through the base Cache constructor. get checks the cache first and, on a miss, loads the row
 * through the given DAO and stores the result.
 */
package com.belmevia.sdk.pub.db.cache;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.storage.Cache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FriendCache extends Cache<String, SCFriendData>
{
	private static final long serialVersionUID = 2372970281652917392L;
	
	private static final FriendCache __instance = new FriendCache(100);
	

	public static FriendCache instance() {
		return __instance;
	}
	
	private FriendCache(int maxSize) {
		super(maxSize);
	}

	public SCFriendData get(String id, Dao<SCFriendData, String> dao) {
		SCFriendData data = null;
		// A null or empty id, or a null DAO, skips both lookups and returns null.
		if(StringExtra.isNullOrEmpty(id) == false && dao != null) {
			data = this.get(id);
			if(data == null) {
				try {
					data = dao.queryForId(id);
					// The query result is stored even when it is null, for example for an id with
					// no row. A failed query prints its trace, stores nothing and returns null.
					this.put(id, data);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
