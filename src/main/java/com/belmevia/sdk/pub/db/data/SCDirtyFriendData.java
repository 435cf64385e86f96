/*
 * Database entity keyed by a friend's string id, storing a modification time and a dirty flag. It
 * carries only table mapping and accessors, with no XML mapping and no manager.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A friend data used to track friends information modification not being saved yet to the server side
 * 
 *
 */
@DatabaseTable(tableName = SCDirtyFriendData.TABLE_NAME_PFX + SCDirtyFriendData.ENTITY)
@UriPaths(value = { SCDirtyFriendData.ENTITY_PL, SCDirtyFriendData.ENTITY_PL + "/#" })
public class SCDirtyFriendData extends SCBaseData<String> {

	public static final String ENTITY = "dirtyfriend";
	public static final String ENTITY_PL = ENTITY + "s";
	
	public static final String UESER_ID = "userid"; 
	public static final String MOD_TIME = "mod_time";
	public static final String DIRTY = "dirty";
	
	// String primary key set by the caller rather than generated.
	@DatabaseField(columnName = _ID, id = true)
	private String _id;
	
	@DatabaseField(columnName = MOD_TIME, canBeNull = true)
	private long _modTime;
	
	@DatabaseField(columnName = DIRTY, canBeNull = true)
	private boolean _dirty;
	
	
	
	public SCDirtyFriendData() {
		
	}
	
	
	// New records start marked dirty with a modification time of 0.
	public SCDirtyFriendData(String id) {
		this._id = id;
		this._modTime = 0;
		this._dirty = true;
	}


	@Override
	public String getId() {
		return this._id;
	}
	
	public void setId(String id) {
		this._id = id;
	}


	public long getModTime() {
		return _modTime;
	}


	public void setModTime(long modTime) {
		this._modTime = modTime;
	}


	public boolean isDirty() {
		return _dirty;
	}


	public void setDirty(boolean dirty) {
		this._dirty = dirty;
	}
}
