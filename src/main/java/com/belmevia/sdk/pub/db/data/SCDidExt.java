/*
 * Entity for a DID extension, stored in a table and read from XML elements named DidNumberExt.
 * Each extension has an index, a number and an optional owning friend. Equality and hashing use
 * only the extension index, so collections treat extensions with the same index as one.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict=false, name="DidNumberExt")
@DatabaseTable(tableName = SCDidExt.TABLE_NAME_PFX + SCDidExt.ENTITY)
@UriPaths(value = { SCDidExt.ENTITY_PL, SCDidExt.ENTITY_PL + "/#" })
public class SCDidExt extends SCBaseData<Long> {
	
	
	// Returns the shared default DAO for this entity from DatabaseHelper.
	public static ObservableDao<SCDidExt, Long> dao() {
		return DatabaseHelper.getDefaultDao(SCDidExt.class);
	}

	
	/**
	 * @param didnum The did ext. number
	 * @param number The did number assigned to the ext.
	 */
	public SCDidExt(int didnum, String number) {
		this._didnum = didnum;
		this._number = number;
	}

	/**
	 * @param userId The Id of the user to which the ext. belongs
	 * @param didnum The did ext. number
	 * @param number The did number assigned to the ext.
	 */
	public SCDidExt(String userId, int didnum, String number) {
		this(didnum, number);		
		// Creates a friend object holding only the id; as a foreign field, only that id is written
		// to the userid column.
		this._user = new SCFriendData(userId);
	}
	
	// The no-arg constructor lets rows and XML be turned into instances reflectively.
	public SCDidExt() {
		
	}

	public static final String ENTITY = "didext";
	public static final String ENTITY_PL = ENTITY + "s";
	
	
	private static final long serialVersionUID = 1L;

	public static final String USERID = "userid";
	public static final String DID_IDX = "didnum";
	public static final String DID_NUMBER = "number";
	
	// Column names for a query projection: the id, index, number and owner columns.
	public static final String[] PROJECTION_ALL = new String[] { _ID , DID_IDX, DID_NUMBER, USERID};

	// Database-generated id; it is null until the row is created.
	@DatabaseField(columnName = _ID, generatedId = true)
	private Long _id;


	// Foreign link keyed by the friend's _ID. It is indexed for lookups by owner and loaded
	// automatically on query.
	@DatabaseField(columnName = USERID, canBeNull = true, foreign = true, foreignAutoRefresh = true, foreignColumnName = _ID, index=true)
	private SCFriendData _user;

	// Read from the didNum XML attribute; it is left at 0 when the attribute is absent.
	@DatabaseField(columnName = DID_IDX, canBeNull = true)
	@Attribute(name = "didNum", required = false)			
	private int _didnum;

	// Filled from the element's text content.
	@DatabaseField(columnName =DID_NUMBER, canBeNull = true)
	@Text(required = false)
	private String _number;
	
	@Override
	public Long getId() {
		return _id;
	}


	public void setId(Long id) {
		this._id = id;
	}


	public SCFriendData getUser() {
		return _user;
	}

	public void setUser(SCFriendData user) {
		this._user = user;
	}
	
	
	public int getDidnum() {
		return _didnum;
	}

	public void setDidnum(int didnum) {
		this._didnum = didnum;
	}
	
	public String getNumber() {
		return _number;
	}

	public void setNumber(String number) {
		this._number = number;
	}

	
	// Only _didnum is compared: for example, extensions (3, "111") and (3, "222") are equal, while
	// ids, numbers and owners are ignored.
	@Override
	public boolean equals(Object o) {
		if ((this == o))
			return true;
		if ((o == null) || (this.getClass() != o.getClass()))
			return false;

		SCDidExt ext = (SCDidExt) o;
		if (_didnum != ext._didnum)
			return false;
		return true;
	}

	// Returning the index keeps the hash consistent with equals, since equal objects share the
	// same _didnum.
	@Override
	public int hashCode() {
		return _didnum;
	}

}
