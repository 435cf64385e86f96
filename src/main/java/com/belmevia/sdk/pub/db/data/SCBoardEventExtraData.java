/*
 * Database entity for per-event extra data, holding an action type under an id the database
 * generates. SCBoardEventData refers to it through a foreign column.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SCBoardEventExtraData.TABLE_NAME_PFX + SCBoardEventExtraData.ENTITY)
@UriPaths(value = { SCBoardEventExtraData.ENTITY_PL, SCBoardEventExtraData.ENTITY_PL + "/#" })
public class SCBoardEventExtraData extends SCBaseData<Long> {

	public static final String ENTITY = "event_extra";
	public static final String ENTITY_PL = ENTITY + "s";
	
	public static final String ACTION_TYPE = "action_type";
	
	// Generated id: it is null until the row is created, and then the database assigns it.
	@DatabaseField(columnName = _ID, generatedId = true)
	private Long _id;
	
	// A primitive int, so rows without a value read back as 0.
	@DatabaseField(columnName = ACTION_TYPE, canBeNull = true)
	private int _actionType;

	@Override
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		this._id = id;
	}

	public int getActionType() {
		return _actionType;
	}

	public void setActionType(int actionType) {
		this._actionType = actionType;
	}

}
