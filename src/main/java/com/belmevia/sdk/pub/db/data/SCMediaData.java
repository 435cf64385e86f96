/*
 * Maps one media record to the ORMLite table c2call_media, reachable under the URI paths medias
 * and medias/#. Each data field is a nullable string column named by the public constants, and the
 * record is keyed by a string id that the caller supplies; reads and writes go through the DAO
 * returned by dao().
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@UriPaths({"medias", "medias/#"})
@DatabaseTable(tableName = "c2call_media")
public class SCMediaData extends SCBaseData<String> {	
	// Column names shared by the field annotations below and by any query that filters on these
	// columns, so renaming a constant changes the schema.
	public static final String MEDIA_KEY = "media_key";
	public static final String MEDIA_TYPE = "media_type";
	public static final String MEDIA_TEXT = "media_text";
	public static final String LOCATION = "loc";		
	public static final String THUMB_LOCATION = "thumb_loc";
	
	public static final String ENTITY = "media";
	public static final String ENTITY_PL = "medias";	
	
	// Primary key set by the caller rather than generated, so it must be assigned, for example
	// through the String constructor, before the row is created.
	@DatabaseField(id=true, columnName = "_id")
	private String _id;
	
	@DatabaseField(canBeNull=true, columnName = MEDIA_KEY)
	private String _mediaKey;
	
	@DatabaseField(canBeNull=true, columnName = MEDIA_TYPE)
	private String _mediaType;
	
	@DatabaseField(canBeNull=true, columnName = LOCATION)
	private String _location;
	
	@DatabaseField(canBeNull=true, columnName = THUMB_LOCATION)
	private String _thumbLocation;

	@DatabaseField(canBeNull=true, columnName = MEDIA_TEXT)
	private String _mediaText;
	
	// No-argument constructor that ORMLite needs to build instances when it reads rows.
	public SCMediaData(){
	}
	
	public SCMediaData(String id){
		setId(id);
	}

	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getMediaKey() {
		return _mediaKey;
	}

	public void setMediaKey(String mediaKey) {
		this._mediaKey = mediaKey;
	}

	public String getMediaType() {
		return _mediaType;
	}

	public void setMediaType(String mediaType) {
		this._mediaType = mediaType;
	}

	public String getLocation() {
		return _location;
	}

	public void setLocation(String location) {
		this._location = location;
	}

	public String getThumbLocation() {
		return _thumbLocation;
	}

	public void setThumbLocation(String thumbLocation) {
		this._thumbLocation = thumbLocation;
	}

	public String getMediaText() {
		return _mediaText;
	}

	public void setMediaText(String mediaText) {
		this._mediaText = mediaText;
	}
	
	public static ObservableDao<SCMediaData, String> dao(){
		return DatabaseHelper.getDefaultDao(SCMediaData.class);
	}

	// Lists the id and all five data fields; fields that were never set print as null.
	@Override
	public String toString() {
		return "SCMediaData [_id=" + _id + ", _mediaKey=" + _mediaKey
				+ ", _mediaType=" + _mediaType + ", _location=" + _location
				+ ", _thumbLocation=" + _thumbLocation + ", _mediaText="
				+ _mediaText + "]";
	}
}
