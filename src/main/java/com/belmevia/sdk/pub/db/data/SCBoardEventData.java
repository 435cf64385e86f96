/*
 * Persistent event entity mapped both to a database table and from XML, with some columns held
 * only in the database. Scalar fields carry XML element names, while the extra, friend and media
 * links are foreign references. Each instance owns its own SCBoardEventManager, created in every
 * constructor and never stored.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict XML reading ignores unmapped elements. The table name is the shared prefix plus
 * "event", the URI paths are "events" and "events/#", and the default ordering is by timevalue
 * ascending.
 */
@Root(strict=false)
@DatabaseTable(tableName = SCBoardEventData.TABLE_NAME_PFX + SCBoardEventData.ENTITY)
@UriPaths(value = { SCBoardEventData.ENTITY_PL, SCBoardEventData.ENTITY_PL + "/#" })
@DefaultSortOrder(SCBoardEventData.TIMEVALUE + " ASC")                          
public class SCBoardEventData extends SCBaseData<String> {

	public static final String ENTITY = "event";
	public static final String ENTITY_PL = ENTITY + "s";
	
    public static final String EVENT_TYPE = "type";
    public static final String CONTACT = "contact";
    public static final String USERID = "userid";
    public static final String TIMEVALUE = "timevalue";
    public static final String DURATION = "duration";
    public static final String MISSED = "missed";
    public static final String STATUS = "status";
    public static final String DESCRIPTION = "description";
    public static final String EXTRA = "extra_id";
    public static final String ORIGINAL_SENDER = "osender";
    public static final String MEDIA_TYPE = "media_type";
    public static final String MEDIA = "media_id";
    public static final String XCALLERID = "xcallerid";
    public static final String LINE = "line";
	
	// Column names for a query projection: _ID and the named column constants other than
	// TIMEVALUE.
	public static final String[] PROJECTION_ALL = new String[] {_ID, EVENT_TYPE, CONTACT, USERID, DURATION, MISSED, STATUS, DESCRIPTION, EXTRA, MEDIA, MEDIA_TYPE, ORIGINAL_SENDER, XCALLERID, LINE};
	
	
	// String primary key assigned by the caller, not by the database, and read from the XML
	// EventId element.
	@DatabaseField(columnName = _ID, id = true)
	@Element(name="EventId", required=false)
	private String _id;

	@DatabaseField(columnName = EVENT_TYPE, canBeNull = true, index = true)
	@Element(name="EventType", required=false)
	private String _type;
	
	// The XML Contact element fills the userid column, which is separate from the CONTACT column
	// that holds the foreign friend link.
	@DatabaseField(columnName = USERID, canBeNull = true, index = true)
	@Element(name="Contact", required=false)
	private String _userid;

	// Indexed because the default sort order orders rows by this column.
	@DatabaseField(columnName = TIMEVALUE, canBeNull = true, index = true)
	@Element(name="Timevalue", required=false)
	private long _timestamp;

	
	@DatabaseField(columnName = DURATION, canBeNull = true)
	@Element(name="Duration", required=false)
	private long _duration;
	
	@DatabaseField(columnName = MISSED, canBeNull = true, index = true)
	@Element(name="Missed", required=false)
	private boolean _missed;
	
	@DatabaseField(columnName = STATUS, canBeNull = true)
	@Element(name="Status", required=false)
	private int _status;
	
	@DatabaseField(columnName = DESCRIPTION, canBeNull = true)
	@Element(name="Description", required=false)
	private String _description;	
	
	@DatabaseField(columnName = LINE, canBeNull = true)
	@Element(name="Line", required=false)
	private String _line;
	
	// Returns the shared default DAO for this entity from DatabaseHelper.
	public static ObservableDao<SCBoardEventData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCBoardEventData.class);		
	}
	
	// Foreign link without auto-refresh, so after a query only the extra's id is filled until it
	// is refreshed.
	@DatabaseField(columnName = EXTRA, canBeNull = true, foreign=true)
	private SCBoardEventExtraData _extra;

		
	
	// Foreign link with auto-refresh, so the friend row is loaded along with the event; it is
	// stored in the CONTACT column.
	@DatabaseField(columnName = CONTACT, canBeNull = true, foreign=true, foreignAutoRefresh=true)
	private SCFriendData _friend;

	// The foreign media link points at SCMediaData's _ID column and is loaded automatically.
	@DatabaseField(columnName = MEDIA, canBeNull = true, foreign = true, foreignAutoRefresh = true, foreignColumnName = _ID)		
	private SCMediaData _mediaData;
	
	// Not a database field or XML element, so it is never persisted; each constructor creates a
	// new manager bound to this instance.
	private final SCBoardEventManager _manager;
	
	@DatabaseField(columnName = ORIGINAL_SENDER, canBeNull = true)
	@Element(name="OriginalSender", required=false)
	private String _originalSender;
	
	// A boxed Integer, so the column can hold null; there is no XML mapping for it.
	@DatabaseField(columnName = MEDIA_TYPE, canBeNull = true, index = true)
	private Integer _mediaType;
	
	@DatabaseField(columnName = XCALLERID, canBeNull = true)
	private String _xcallerid;
	
	
	// No-arg constructor used when instances are created reflectively, such as when rows or XML
	// are read.
	public SCBoardEventData() {
		_manager = new SCBoardEventManager(this);
	}
	
	// The id is assigned before createOrGetMediaData runs, so that call already sees this event's
	// id.
	public SCBoardEventData(String id) {
		_manager = new SCBoardEventManager(this);
		this.setId(id);
		this._manager.createOrGetMediaData();
	}


	public SCBoardEventData(SCBoardEventData event) {
		_manager = new SCBoardEventManager(this);
	}


	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getUserid() {
		return _userid;
	}

	public void setUserid(String userid) {
		this._userid = userid;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long timestamp) {
		this._timestamp = timestamp;
	}

	public long getDuration() {
		return _duration;
	}

	public void setDuration(long duration) {
		this._duration = duration;
	}

	public boolean isMissed() {
		return _missed;
	}

	public void setMissed(boolean missed) {
		this._missed = missed;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		this._status = status;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}
	
	
	public SCBoardEventExtraData getExtra() {
		return _extra;
	}

	public void setExtra(SCBoardEventExtraData extra) {
		this._extra = extra;
	}
	
	public SCMediaData getMediaData() {
		return _mediaData;
	}

	public void setMediaData(SCMediaData mediaData) {
		this._mediaData = mediaData;
	}

	public SCBoardEventManager getManager() {
		return _manager;
	}

	public SCFriendData getFriend() {
		return this._friend;
	}

	public void setFriend(SCFriendData friend) {
		this._friend = friend;
	}

	public String getOriginalSender() {
		return _originalSender;
	}

	public void setOriginalSender(String originalSender) {
		this._originalSender = originalSender;
	}

	public Integer getMediaType() {
		return _mediaType;
	}

	public void setMediaType(Integer mediaType) {
		this._mediaType = mediaType;
	}
	

	
	public String getXcallerid() {
		return _xcallerid;
	}

	public void setXcallerid(String xcallerid) {
		this._xcallerid = xcallerid;
	}

	public String getLine() {
		return this._line;
	}

	public void setLine(String line) {
		this._line = line;
	}

	// Prints only the id, type, description, xcallerid, line and userid fields.
	@Override
	public String toString() {
		return "SCBoardEventData{_id='" + _id + "', _type='" + _type
				+ "', _description='" + _description + "', _xcallerid='"
				+ _xcallerid + "', _line='" + _line + "', _userid='" + _userid
				+ "'}";
	}
}
