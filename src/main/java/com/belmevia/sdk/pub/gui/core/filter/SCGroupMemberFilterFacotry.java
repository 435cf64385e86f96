/*
 * Provides filters for a friend group's screens. One restricts friends to the group's member ids.
 * The other reuses SCFriendFilterFactory to list confirmed friends whose usertype is not 2.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SCGroupMemberFilterFacotry {

	private SCGroupMemberFilterFacotry(){}
	
	/**
	 * group.getMembers() is called each time filter runs, not when the filter is built.
	 */
	public static IBaseFilter<SCFriendData, String> createGroupMemberFilter(final SCFriendGroup group){
		return new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				
				return where.in("_id", group.getMembers());
			}

		};
    }
	
	public static IBaseFilter<SCFriendData, String> createGroupMemberEditFilter(final SCFriendGroup group){
		// Produces an AND of confirmed equal to true and usertype not equal to 2, with no text
		// search.
		return SCFriendFilterFactory.create(null, SCFriendFilterFactory.FLAG_ALL_BUT_GROUPS);
    }
}
