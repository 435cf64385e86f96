/*
 * Keeps one counter row per friend for missed calls in the table c2call_missed_call, sorted by
 * default on last_time ascending. A row records the first and last times, a count and a user id,
 * and each instance carries a MissedCallManager built on itself; storage goes through dao().
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Root;

@DefaultSortOrder("last_time ASC")
@UriPaths({"missed_calls", "missed_calls/#"})
@Root(strict=false)
@DatabaseTable(tableName = "c2call_missed_call")
public class SCMissedCallData extends SCBaseData<Long>{	
	public static final String FRIEND = "friend";
	public static final String FIRST_TIME = "first_time";
	public static final String LAST_TIME = "last_time";
	public static final String COUNT = "count";
	public static final String USERID = "userid";
	public static final String ENTITY = "missed_call";
	public static final String ENTITY_PL = "missed_calls";

	// All six columns, _id first, for callers that query every column.
	public static final String[] PROJECTION_ALL = new String[]{
		"_id",
		FIRST_TIME,
		LAST_TIME,
		COUNT,
		FRIEND,
		USERID	
	};
	
	private final MissedCallManager _manager = new MissedCallManager(this);
	
	
	// Assigned by the database on insert, so it stays null until the row is created.
	@DatabaseField(generatedId=true, columnName = "_id")
	private Long _id;
	
	// The unique constraint allows at most one missed-call row per friend; without auto-refresh, a
	// loaded friend holds only its id until it is refreshed.
	@DatabaseField(foreign=true, unique=true, columnName = FRIEND)
	private SCFriendData _friend;	
	
	// Indexed, as are last_time and userid, so queries that filter or sort on these columns can
	// use an index.
	@DatabaseField(columnName=FIRST_TIME, index=true)
	private long _firstTime;
	
	@DatabaseField(columnName=LAST_TIME, index=true)
	private long _lastTime;

	@DatabaseField(columnName=COUNT)
	private int _count;
	
	@DatabaseField(columnName=USERID, index=true)
	private String _userid;
	
	
	public MissedCallManager getManager(){
		return _manager;
	}
	
	public static ObservableDao<SCMissedCallData, Long> dao(){
		return DatabaseHelper.getDefaultDao(SCMissedCallData.class);
	}
	
	@Override
	public Long getId() {
		return _id;
	}
	
	public void setId(Long id){
		_id = id;
	}

	public SCFriendData getFriend() {
		return _friend;
	}

	public void setFriend(SCFriendData friend) {
		this._friend = friend;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int count) {
		this._count = count;
	}

	public long getFirstTime() {
		return _firstTime;
	}

	public void setFirstTime(long firstTime) {
		this._firstTime = firstTime;
	}

	public long getLastTime() {
		return _lastTime;
	}

	public void setLastTime(long lastTime) {
		this._lastTime = lastTime;
	}
	
	public String getUserid(){
		return _userid;
	}

	public void setUserid(String userid){
		_userid = userid;
	}
}
