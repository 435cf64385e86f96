/*
 * Database entity marking whether the record with a given string id is a favorite. Each instance
 * owns a FavoriteManager created in its constructor and bound to this object. The static dao()
 * returns the shared DAO for the table.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SCFavoriteData.TABLE_NAME_PFX + SCFavoriteData.ENTITY)
@UriPaths(value = { SCFavoriteData.ENTITY_PL, SCFavoriteData.ENTITY_PL + "/#" })
public class SCFavoriteData extends SCBaseData<String> implements Serializable {

	private static final long serialVersionUID = -1427634555403929531L;
	
	public static final String ENTITY = "favorite";
	public static final String ENTITY_PL = ENTITY + "s";
	
	public static final String IS_FAVORITE = "is_favorite";
	
	// String primary key supplied by the caller, not generated.
	@DatabaseField(columnName = _ID, id = true)
	private String _id;
	
	// Indexed flag; a primitive, so it reads back as false when unset.
	@DatabaseField(columnName = IS_FAVORITE, canBeNull = true, index = true)
	private boolean _isFavorite;
	
	// Not a database field, so it is never persisted; every constructor creates a new one bound to
	// this instance.
	private final FavoriteManager _manager;
	
	public static ObservableDao<SCFavoriteData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCFavoriteData.class);		
	}

	
	// No-arg constructor for reflective creation; it still builds the manager, so getManager never
	// returns null.
	public SCFavoriteData() {
		this._manager = new FavoriteManager(this);
	}
	
	public SCFavoriteData(String id) {
		this._manager = new FavoriteManager(this);
		this._id = id;
	}

	public boolean isFavorite() {
		return _isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this._isFavorite = isFavorite;
	}

	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;		
	}
	

	public FavoriteManager getManager() {
		return _manager;
	}

}
