/*
 * Builds conditions for querying SCBoardEventData rows. create collects a contact match, a text
 * search and one condition per tested bit of flags into an SCAndFilter, so every selected
 * condition must hold. Each static builder returns a filter that writes its clause when filter is
 * called, not when the filter is built. The missed-call filter also reads SCMissedCallData at
 * filter time to build its user id list.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.util.BitMask;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCBoardFilterFactory {
	
	public static final int FLAG_FILTER_IMAGES 			= 0x01;
	public static final int FLAG_FILTER_VIDEOS 			= 0x02;
	public static final int FLAG_FILTER_LOCATIONS 		= 0x04;
	public static final int FLAG_FILTER_AUDIO 			= 0x08;
	public static final int FLAG_FILTER_CALLS 			= 0x10;
	public static final int FLAG_FILTER_MISSED 			= 0x20;
	public static final int FLAG_FILTER_MESSAGES 		= 0x40;
	public static final int FLAG_FILTER_MISSED_CALLS 	= 0x80;
	
	/**
	 * Values compared against the type column; the missed-call filter matches on
	 * MESSAGE_TYPE_CALL_IN.
	 */
	public static final String	MESSAGE_TYPE_CALL_IN = "CallIn";
	public static final String	MESSAGE_TYPE_CALL_OUT = "CallOut";
	public static final String 	MESSAGE_TYPE_MSG_IN = "MessageIn";
	public static final String 	MESSAGE_TYPE_MSG_OUT = "MessageOut";
	
	private SCBoardFilterFactory(){}

    /**
     * A null or empty contact or query adds nothing, and bits are tested through BitMask.hasFlag.
     * For example, contact "x" with flags 0x03 yields three ANDed children: contact equality,
     * image media type and video media type. With no usable arguments the result is an empty AND
     * whose isValid is false.
     */
    public static IBaseFilter<SCBoardEventData, String> create(String contact, String query, int flags){
    	SCAndFilter<SCBoardEventData, String> filter = new SCAndFilter<SCBoardEventData, String>();
    	
    	if(!StringExtra.isNullOrEmpty(contact)){
    		filter.add(createEqFilter("contact", contact));
    	}
    	
    	if(!StringExtra.isNullOrEmpty(query)){
    		filter.add(createQueryFilter(query));
    	}
    	
    	if(BitMask.hasFlag(flags, FLAG_FILTER_IMAGES)){
    		filter.add(createMediaFilter(SCRichMessageType.Image));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_VIDEOS)){
    		filter.add(createMediaFilter(SCRichMessageType.Video));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_LOCATIONS)){
    		filter.add(createMediaFilter(SCRichMessageType.Location));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_AUDIO)){
    		filter.add(createMediaFilter(SCRichMessageType.Audio));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_CALLS)){
    		filter.add(createMessageTypeFilter("CallIn", "CallOut"));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_MESSAGES)){
    		filter.add(createMessageTypeFilter("MessageIn", "MessageOut"));
    	}
    	if(BitMask.hasFlag(flags, FLAG_FILTER_MISSED_CALLS)){
    		filter.add(createMissedCallFilter());
    	}
    	
		return filter;
    }
    
	public static <T> IBaseFilter<SCBoardEventData, String> createMissedCallFilter(){
    	return new SCBaseFilter<SCBoardEventData, String>(){
			@Override
			public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, 
					Where<SCBoardEventData, String> where) throws SQLException {
				
				// Loaded on every filter call, so the id list reflects the missed-call table at
				// query time; entries with a null or empty user id are dropped.
				List<SCMissedCallData> missedCalls = SCMissedCallData.dao().queryForAll();
				
				List<String>missedCallFriends = new ArrayList<String>(missedCalls.size());
				
				for(SCMissedCallData missedCall : missedCalls){
					if(!StringExtra.isNullOrEmpty(missedCall.getUserid())){
						missedCallFriends.add(missedCall.getUserid());
					}
				}
				// Matches incoming calls with zero duration whose userid is in the collected list;
				// the three conditions are chained with and() inside this one filter, so the
				// enclosing AND sees them as one clause.
				return where.eq("duration", 0)
						.and()
						.eq("type", MESSAGE_TYPE_CALL_IN)
						.and()
						.in("userid", missedCallFriends);
			}
		};
    }
    
    /**
     * Matches col against value or any of otherValues; the arguments are captured and the clauses
     * are built only when filter runs.
     */
    public static <T> IBaseFilter<SCBoardEventData, String> createEqFilter(final String col, final T value, final T... otherValues){
    	return new SCBaseFilter<SCBoardEventData, String>(){
			@SuppressWarnings("unchecked")
			@Override
			public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, 
					Where<SCBoardEventData, String> where) throws SQLException {
				where.eq(col, value);
				// Example: "CallIn" with "CallOut" pushes two eq clauses, and or(2) joins them;
				// with no extra values the varargs array is empty, so or(1) wraps the single
				// clause.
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
    
    public static IBaseFilter<SCBoardEventData, String> createQueryFilter(final String query){
    	
    	// Returns null for a null or empty query, so callers must check before adding the result;
    	// create already checks.
    	return StringExtra.isNullOrEmpty(query) ? 
    		null :
    		new SCBaseFilter<SCBoardEventData, String>(){
			@Override
			public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, 
					Where<SCBoardEventData, String> where) throws SQLException {
				// Substring match: the query is wrapped in % on both sides, so "bob" becomes
				// %bob%.
				return where.like("description", "%" + query + "%");
			}
		};
    }
    
    public static IBaseFilter<SCBoardEventData, String> createMediaFilter(final SCRichMessageType type){
    	return new SCBaseFilter<SCBoardEventData, String>(){
			@Override
			public Where<SCBoardEventData, String> filter(Dao<SCBoardEventData, String> dao, 
					Where<SCBoardEventData, String> where) throws SQLException {
				// type is captured and dereferenced only when filter runs, so a null type fails at
				// query time rather than at creation.
				return where.eq(	"media_type", type.intValue());
			}
    	};
    }

    public static IBaseFilter<SCBoardEventData, String> createMessageTypeFilter(String value, String... otherValues){
    	// Fixes the column to type, so the given values are ORed exactly as in createEqFilter.
    	return createEqFilter("type", value, otherValues);
    }
}
