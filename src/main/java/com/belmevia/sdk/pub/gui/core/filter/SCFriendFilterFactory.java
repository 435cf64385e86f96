/*
 * Builds conditions for listing SCFriendData rows. create always adds a confirmed-state condition
 * and, for each tested bit of flags, conditions on user type, online status, favorites or recent
 * contacts, all joined with AND through an SCAndFilter. The private add helper drops null filters.
 * The favorite and recent builders query their tables once at creation and capture the resulting
 * id lists. The other builders only build clauses when filter runs.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.util.BitMask;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCFriendFilterFactory {
	
	public static final int FLAG_CONFIRMED 			= 0x01;
	public static final int FLAG_UNCONFIRMED 		= 0x02;
	public static final int FLAG_ONLINE 			= 0x04;
	public static final int FLAG_GROUPS 			= 0x08;
	public static final int FLAG_RECENT 			= 0x10;
	public static final int FLAG_FAVORITES 			= 0x20;
	public static final int FLAG_ALL_BUT_GROUPS 	= 0x40;
	
	private SCFriendFilterFactory(){}

	
    public static IBaseFilter<SCFriendData, String> create(String query, int flags){
    	SCAndFilter<SCFriendData, String> filter = new SCAndFilter<SCFriendData, String>();

    	if(!StringExtra.isNullOrEmpty(query)){
    		add(filter, createQueryFilter(query));
    	}
    	// Runs on every call: without FLAG_UNCONFIRMED only confirmed rows match, and with it only
    	// unconfirmed rows match, so the two sets are never mixed.
    	add(filter, createConfirmedilter(!BitMask.hasFlag(flags, FLAG_UNCONFIRMED)));
    	
    	if(BitMask.hasFlag(flags, FLAG_GROUPS)){
    		add(filter, createEqFilter("usertype", 2));
    	}
    	
    	if(BitMask.hasFlag(flags, FLAG_ONLINE)){
    		add(filter, createOnlineFilter());
    	}
    	
    	if(BitMask.hasFlag(flags, FLAG_ALL_BUT_GROUPS)){
    		add(filter, createNEqFilter("usertype", 2));
    	}
    	
    	if(BitMask.hasFlag(flags, FLAG_FAVORITES)){
    		add(filter, createFavoriteFilter());
    	}
    	if(BitMask.hasFlag(flags, FLAG_RECENT)){
    		// Passes a row limit of 10 to the board-event query in createRecentFilter.
    		add(filter, createRecentFilter(10));
    	}
    	
    	
		return filter;
	
    }
    
    /**
     * Returns whether newFilter was added. Null filters, such as a query filter for empty text or
     * a favorite or recent builder whose query returned null, are skipped so the AND never holds a
     * null child.
     */
    private static boolean add(SCAndFilter<SCFriendData, String> filter, IBaseFilter<SCFriendData, String> newFilter){
    	boolean res = false;
    	
    	if(filter != null && newFilter != null){
    		filter.add(newFilter);
    		res = true;
    	}
    	
    	return res;
    }
    
    private static IBaseFilter<SCFriendData, String> createRecentFilter(int count){
    	final List<String> recentIds = new ArrayList<String>();
    	
    	try{
    		final Dao<SCBoardEventData, String> dao = SCBoardEventData.dao();
    		
    		QueryBuilder<SCBoardEventData, String> qb = dao.queryBuilder();
    		// Newest first by timevalue, capped at count rows and grouped by contact; each row's
    		// manager then supplies the friend id, and null ids are skipped.
    		qb.selectColumns(SCBoardEventData.PROJECTION_ALL)
    			.orderBy("timevalue", false)
    			.limit(Long.valueOf(count))
    			.groupBy("contact");
    		
    		List<SCBoardEventData> recentBoardEvents = dao.query(qb.prepare());

    		// A null result yields no filter at all, which add then skips.
    		if(recentBoardEvents == null){
    			return null;
    		}
    		
    		for(int i = 0; i < recentBoardEvents.size(); i++){
    			String friendId = recentBoardEvents.get(i).getManager().getFriendId();
    			
    			if(friendId != null){
    				recentIds.add(friendId);
    			}
    		}
    		
    	}catch(Exception ex){
    		// On a failed query the filter is still returned, matching only the ids gathered
    		// before the failure, possibly none.
    		ex.printStackTrace();
    	}
    	
    	// The id list is fixed at creation, so later board events do not change what this filter
    	// matches.
    	return new SCBaseFilter<SCFriendData, String>(){
    		@Override
    		public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
				return where.in("_id", recentIds);
    		}
    	};
    }
    
    private static IBaseFilter<SCFriendData, String> createFavoriteFilter(){
    	final List<String> recentIds = new ArrayList<String>();
    	
    	try{
    		List<SCFavoriteData> favorites = SCFavoriteData.dao().queryForEq(
    				"is_favorite", true);
    		// A null result gives no filter; otherwise the ids of rows with is_favorite true are
    		// collected.
    		if(favorites == null){
    			return null;
    		}
    		
    		for(int i = 0; i < favorites.size(); i++){
    			recentIds.add(favorites.get(i).getId());
    		}
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    	return new SCBaseFilter<SCFriendData, String>(){
    		@Override
    		public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, Where<SCFriendData, String> where) throws SQLException {
				// Matches friends whose _id equals one of the collected favorite ids.
				return where.in("_id", recentIds);
    		}
    	};
    }
    
    public static IBaseFilter<SCFriendData, String> createQueryFilter(final String query){
    	
    	return StringExtra.isNullOrEmpty(query) ? 
    		null :
    		new SCBaseFilter<SCFriendData, String>(){
			// Prefix match on first and last name and substring match on email, ORed in one chain;
			// for example, "an" gives an%, an% and %an%.
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
						where.like("firstname", query + "%").or()
						.like("lastname", query + "%").or()
						.like("email", "%" + query + "%");
						return where;
			}
		};
    }

    /**
     * Matches rows whose confirmed column equals value; create passes the inverse of the
     * FLAG_UNCONFIRMED bit.
     */
    public static IBaseFilter<SCFriendData, String> createConfirmedilter(final boolean value){
    	return new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				return where.eq(	"confirmed", value);
			}
    	};
    }
    
    /**
     * Matches a status equal to either the Online or OnlineVideo value, chained with or() into a
     * single clause.
     */
    public static <T> IBaseFilter<SCFriendData, String> createOnlineFilter(){
    	return new SCBaseFilter<SCFriendData, String>(){
			@SuppressWarnings("unchecked")
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				where.eq("status", SCOnlineStatus.Online.value()).or().eq("status", SCOnlineStatus.OnlineVideo.value());
				return where;
			}
		};
    }
    
    /**
     * Same logic as the board version; for example, createEqFilter("usertype", 2) leaves
     * otherValues empty and ends with or(1).
     */
    public static <T> IBaseFilter<SCFriendData, String> createEqFilter(final String col, final T value, final T... otherValues){
    	return new SCBaseFilter<SCFriendData, String>(){
			@SuppressWarnings("unchecked")
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				where.eq(col, value);
				if(otherValues != null){
					for(T otherValue : otherValues){
						where.eq(col, otherValue);
					}
					where.or(otherValues.length + 1);
				}
					
				return where;
			}
		};
    }

    /**
     * Excludes rows whose col equals value; create uses it to drop usertype 2 when
     * FLAG_ALL_BUT_GROUPS is set.
     */
    public static <T> IBaseFilter<SCFriendData, String> createNEqFilter(final String col, final T value){
    	return new SCBaseFilter<SCFriendData, String>(){
			@Override
			public Where<SCFriendData, String> filter(Dao<SCFriendData, String> dao, 
					Where<SCFriendData, String> where) throws SQLException {
				return where.ne(col, value);
			}
		};
    }

}
