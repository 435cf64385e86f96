/*
 * Builds conditions for querying SCFriendData rows from a contact search. create wraps the
 * optional query filter in an SCAndFilter. An empty or null query gives an empty AND whose isValid
 * is false.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SCContactFilterFactory {

	private SCContactFilterFactory(){}

	
    public static IBaseFilter<SCFriendData, String> create(String query, int flags){
    	SCAndFilter<SCFriendData, String> filter = new SCAndFilter<SCFriendData, String>();

    	if(!StringExtra.isNullOrEmpty(query)){
    		filter.add(createQueryFilter(query));
    	}
    	
		return filter;
	
    }
    
    public static IBaseFilter<SCFriendData, String> createQueryFilter(final String query){
    	
    	// Returns null for a null or empty query; create avoids that by checking the query first.
    	return StringExtra.isNullOrEmpty(query) ? 
    		null :
    		new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				return where;
			}
		};
    }

}
