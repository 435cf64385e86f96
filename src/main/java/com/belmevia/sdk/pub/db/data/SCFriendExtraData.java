/*
 * An address book entry mapped two ways: Simple XML annotations read it from a C2CallContact
 * element, and ORMLite annotations store it in the table named by TABLE_NAME_PFX plus ENTITY. Its
 * phone numbers arrive as inline Phone elements and are kept as a foreign collection, so after
 * parsing, linkForeignCollections points each SCPhoneData back at this contact before it is
 * stored. Display logic lives in a FriendExtraManager built per instance, and dao() returns the
 * default observable DAO. The UriPaths give the plural entity and its /# form, and the default
 * order is by last name.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.FriendExtraManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.DefaultSortOrder;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An address book entry the user keeps on the server (a C2CallContact element of CMD_GETCONTACTS),
 * stored in its own table; its phone numbers link to it through SCPhoneData's extraid column.
 */
@DefaultSortOrder("lastname ASC")
@UriPaths({SCFriendExtraData.ENTITY_PL, SCFriendExtraData.ENTITY_PL + "/#"})
@DatabaseTable(tableName = SCFriendExtraData.TABLE_NAME_PFX + SCFriendExtraData.ENTITY)
@Root(name="C2CallContact", strict=false)
public class SCFriendExtraData extends SCBaseData<String> implements IBaseFriendData, Serializable {
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	public static final String EMAIL = "email";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String STREET = "street";
	public static final String ZIP = "zip";
	public static final String PHONE_NUMBERS = "phone_numbers";

	// ENTITY completes the table name after the prefix and ENTITY_PL names the URI paths; renaming
	// either changes the stored table or the content paths.
	public static final String ENTITY = "friend_extra";
	public static final String ENTITY_PL = "friend_extras";

	private static final long serialVersionUID = 2875419925134612207L;

	// The server's Userid is the primary key column _id, a String matching the SCBaseData<String>
	// type parameter.
	@Element(required=false, name="Userid")
	@DatabaseField(columnName="_id", id=true)
	private String _id;

	// The email column is unique and case-insensitive, so two contacts whose emails differ only in
	// case cannot both be stored; null emails are allowed.
	@Element(name="EMail", required=false)
	@DatabaseField(canBeNull = true, columnName = EMAIL, columnDefinition = "VARCHAR COLLATE NOCASE UNIQUE")
	private String _email;

	@Element(name="Firstname", required=false)
	@DatabaseField(canBeNull = true, columnName = FIRST_NAME, columnDefinition = "VARCHAR COLLATE NOCASE")
	private String _firstname;

	@Element(name="Name", required=false)
	@DatabaseField(canBeNull = true, columnName = LAST_NAME, columnDefinition = "VARCHAR COLLATE NOCASE")
	private String _lastname;

	@Element(name="Street", required=false)
	@DatabaseField(canBeNull = true, columnName = STREET)
	private String _street;

	@Element(name="ZipCode", required=false)
	@DatabaseField(canBeNull = true, columnName = ZIP)
	private String _zip;

	@Element(name="City", required=false)
	@DatabaseField(canBeNull = true, columnName = CITY)
	private String _city;

	@Element(name="Country", required=false)
	@DatabaseField(canBeNull = true, columnName = COUNTRY)
	private String _country;

	// Starts as an empty list so a contact without Phone elements has an empty collection rather
	// than a null one.
	@ForeignCollectionField(columnName=PHONE_NUMBERS)
	@ElementList(required=false, inline=true, entry="Phone")
	private Collection<SCPhoneData> _phoneNumbers = new ArrayList<SCPhoneData>();

	// Each instance creates its own manager bound to itself; the field carries no annotation, so
	// neither the table nor the XML mapping includes it.
	private final FriendExtraManager _manager = new FriendExtraManager(this);

	public SCFriendExtraData() {
	}

	public SCFriendExtraData(String id) {
		_id = id;
	}

	public SCFriendExtraData(String id, String email) {
		_id = id;
		_email = email;
	}

	public static ObservableDao<SCFriendExtraData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCFriendExtraData.class);
	}

	/**
	 * Points each phone number at this contact, so it is stored with the extraid link.
	 */
	public void linkForeignCollections() {
		if(_phoneNumbers != null) {
			for(SCPhoneData phone : _phoneNumbers) {
				phone.setUserExtra(this);
			}
		}
	}

	@Override
	public FriendExtraManager getManager() {
		return _manager;
	}

	@Override
	public String getId() {
		return _id;
	}

	@Override
	public String getDisplayName() {
		// The display name is computed by the manager, not stored in a column.
		return getManager().getDisplayName();
	}

	@Override
	public String getEmail() {
		return _email;
	}

	@Override
	public String getFirstname() {
		return _firstname;
	}

	@Override
	public String getLastname() {
		return _lastname;
	}

	@Override
	public Collection<SCPhoneData> getPhoneNumbers() {
		return _phoneNumbers;
	}

	@Override
	public String toString() {
		// Prints only the id, email and names; the phone numbers and the address fields are left
		// out.
		return "SCFriendExtraData [_id=" + _id + ", _email=" + _email + ", _firstname=" + _firstname
				+ ", _lastname=" + _lastname + "]";
	}
}
