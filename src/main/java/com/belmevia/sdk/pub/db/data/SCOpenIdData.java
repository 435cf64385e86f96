/*
 * Maps an open id entry, keyed by its string id and holding a host, to the table c2call_openid,
 * linked to the friend row that owns it. The same fields also bind to the XML attributes oid, host
 * and user.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@UriPaths({"openids", "openids/#"})
@DatabaseTable(tableName = "c2call_openid")
@Root(strict=false)
public class SCOpenIdData extends SCBaseData<String>{
	public static final String USERID = "userid";
	public static final String HOST = "host";
	
	public static final String ENTITY = "openid";
	public static final String ENTITY_PL = "openids";	
	
	@DatabaseField(id=true, columnName = "_id")
	@Attribute(name="oid", required=false)
	private String _id;
	
	@DatabaseField(canBeNull=true, columnName = SCOpenIdData.HOST)
	@Attribute(name="host", required=false)
	private String _host;	

	// Stores the friend's _id as an indexed foreign key; auto-refresh fills in the friend's fields
	// when the open id is loaded, and SCFriendData.linkForeignCollections sets this link for each
	// entry in its own list.
	@DatabaseField(canBeNull = true, foreign = true, foreignColumnName="_id", index = true, foreignAutoRefresh=true)
	@Attribute(name="user", required=false)
	private SCFriendData _user;		
	
	
	@Override
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getHost() {
		return _host;
	}

	public void setHost(String host) {
		this._host = host;
	}

	public SCFriendData getUser() {
		return _user;
	}

	public void setUser(SCFriendData user) {
		this._user = user;
	}

}
