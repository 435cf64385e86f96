package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The friend data class represents a single friend instance.
 */
@DefaultSortOrder("lastname ASC")
@UriPaths({"friends", "friends/#"})
@DatabaseTable(tableName = "c2call_friend")
@Root(strict=false)
public class SCFriendData extends SCBaseData<String> implements IBaseFriendData, Serializable{
	public static final String FIRST_NAME = "firstname";	
	public static final String LAST_NAME = "lastname";	
	public static final String EMAIL = "email";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String STREET = "street";
	public static final String ZIP = "zip";
	public static final String LANGUAGE = "language";
	public static final String PHONE_NUMBERS = "phone_numbers";	
	public static final String STATUS = "status";
	public static final String CONFIRMED = "confirmed";
	public static final String USERTYPE = "usertype";
	public static final String OPEN_ID = "open_ids";
	public static final String GROUP_INFO = "group_info";
	public static final String FAVORITE = "favorite";
	public static final String IMAGE_SMALL = "image_small";
	public static final String IMAGE_LARGE = "image_large";
	public static final String DID = "did";
	public static final String USER_DATA = "userdata";
	public static final String MOD_TIME = "mod_time";
	public static final String DISPLAY_NAME = "dipslay_name";
	public static final String OWNNUMBER = "own_number";
	public static final String DID_EXT = "did…ext";

	public static final String ENTITY = "friend";
	public static final String ENTITY_PL = "friends";
	
	// Every persisted column constant plus "_id" is listed here. A new column must be added to be
	// returned by queries that use this projection.
	public static final String[] PROJECTION_ALL = new String[] {
		"_id",		
		SCFriendData.EMAIL,
		SCFriendData.FIRST_NAME,
		SCFriendData.LAST_NAME,
		SCFriendData.DISPLAY_NAME,
		SCFriendData.COUNTRY,
		SCFriendData.CITY,
		SCFriendData.STREET,
		SCFriendData.ZIP,
		SCFriendData.LANGUAGE,
		SCFriendData.PHONE_NUMBERS,
		SCFriendData.OWNNUMBER,
		SCFriendData.DID,
		SCFriendData.OPEN_ID,
		SCFriendData.STATUS,
		SCFriendData.CONFIRMED,
		SCFriendData.USERTYPE,
		SCFriendData.GROUP_INFO,
		SCFriendData.USER_DATA,
		SCFriendData.FAVORITE,
		SCFriendData.IMAGE_SMALL,
		SCFriendData.IMAGE_LARGE,
		SCFriendData.MOD_TIME,
		SCFriendData.DID_EXT
	};
	
	private static final long serialVersionUID = 606756724274471130L;
	
	// Read from the XML attribute DBTStamp and stored as mod_time. Because it is a primitive long,
	// a missing attribute leaves it at 0.
	@DatabaseField(canBeNull = true, columnName = MOD_TIME)
	@Attribute(name="DBTStamp", required =false)
	private long _dbtStamp;
	
	// Column names come from the constants above, while the XML names differ (DidNumber versus
	// did), so each field is mapped twice and both names must be kept in step.
	@Element(name="DidNumber", required =false)
	@DatabaseField(canBeNull=true, columnName = DID)
	private String _did;
	
	
	@Element(required = false, name="OwnNumber")
	@DatabaseField(canBeNull=true, columnName = OWNNUMBER)
	private String _ownNumber;
	
	/** The internal id.
	 */
	@Element(required=false, name="Userid")
	@DatabaseField(columnName="_id", id=true)
	private String _id;
	
	/** The friends email.
	 */
	@Element(name="EMail", required=false)
	@DatabaseField(canBeNull = true, columnName = EMAIL, columnDefinition = "VARCHAR COLLATE NOCASE UNIQUE")
	private String _email;	

	/** The friends firstname.
	 */
	@Element(name="Firstname", required=false)
	@DatabaseField(canBeNull = true, columnName = FIRST_NAME, columnDefinition = "VARCHAR COLLATE NOCASE", index=true)
	private String _firstname;

	/** The friends lastname.
	 */
	@Element(name="Name", required=false)
	@DatabaseField(canBeNull = true, columnName = LAST_NAME, columnDefinition = "VARCHAR COLLATE NOCASE", index=true)
	private String _lastname;

	/** The friends country.
	 */
	@Element(name="Country", required=false)
	@DatabaseField(canBeNull = true, columnName = COUNTRY)
	private String _country; 

	/** The friends city.
	 */
	@Element(name="City", required=false)
	@DatabaseField(canBeNull = true, columnName = CITY)
	private String _city; 

	/** The friends street.
	 */
	@Element(name="Street", required=false)
	@DatabaseField(canBeNull = true, columnName = STREET)
	private String _street; 

	/** The friends zip code.
	 */   
	@Element(name="ZipCode", required=false)
	@DatabaseField(canBeNull = true, columnName = ZIP)
	private String _zip;

	/** The friends prefered language.
	 */   
	@Element(name="Language", required=false)
	@DatabaseField(canBeNull = true, columnName = LANGUAGE)
	private String _language;

	/**The friends phone numbers.
	 */
	@ForeignCollectionField(columnName=PHONE_NUMBERS)
	@ElementList(required=false, inline=true, entry="Phone")	
	private Collection<SCPhoneData> _phoneNumbers = new ArrayList<SCPhoneData>();

	// Unlike the other collections this one has no initial value. It stays null until set or
	// loaded, so every reader has to check for null.
	@ForeignCollectionField(columnName=OPEN_ID)
	@ElementList(required=false, inline=true, entry="OpenID")	
	private Collection<SCOpenIdData> _openIds;
	
	/**The current online status of the user
	 */
	@Element(name="OnlineStatus", required =false)
	@DatabaseField(canBeNull = true, columnName = STATUS)
	private int _status;	
	
	/**Flag to determine whereas this friend is confirmed to this account.
	 */
	@Element(name="ConfirmedToUser", required =false)
	@DatabaseField(canBeNull=true, columnName = CONFIRMED)
	private boolean _confirmed;


	// A primitive int, so a missing UserType element leaves 0.
	@DatabaseField(canBeNull=true, columnName = USERTYPE)
	@Element(name="UserType", required =false)
	private int _userType;	

	/* Strings to display the image*/
	@DatabaseField(canBeNull=true, columnName = IMAGE_SMALL)
	@Element(name="ImageSmall", required =false)
	private String _imageSmall;
	
	/* Strings to display the image*/
	@DatabaseField(canBeNull=true, columnName = IMAGE_LARGE)
	@Element(name="ImageLarge", required =false)
	private String _imageLarge;

	// Group info is a separate row. It is created with the friend when missing and refreshed
	// whenever the friend is loaded.
	@Element(name="GroupInfo", required =false)
	@DatabaseField(canBeNull=true, columnName=GROUP_INFO, foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
	private SCGroupInfoData _groupInfo;

	// Loaded eagerly with the friend. It starts as an empty HashSet so setUserData(key, value,
	// isGlobal) can add entries without a null check, unless setUserData(Collection) replaced it
	// with null.
	@ForeignCollectionField(columnName=USER_DATA, eager=true)
	@ElementList(required=false, inline=true, entry="UserData")	
	private Collection<SCUserData> _userData = new HashSet<SCUserData>();

	// Eager and initialised like the user data. setDidExt(int, String) relies on it being non-null
	// when it adds an entry.
	@ForeignCollectionField(columnName=DID_EXT, eager=true)
	@ElementList(required=false, inline=true, entry="DidNumberExt")	
	private Collection<SCDidExt> _didExt = new HashSet<SCDidExt>();
	
	// No foreignAutoCreate here, so a favorite must already be stored for its id to be saved with
	// the friend.
	@DatabaseField(canBeNull=true, columnName = FAVORITE, foreign=true, foreignAutoRefresh=true)
	private SCFavoriteData _favorite;

	/**The manager class containing all manager facades for the object.
	 */
	private final SCFriendManager _manager = new SCFriendManager(this);
	
	// The manager is created per instance and bound to this object. It is not persisted or
	// serialised by the ORM mapping.
	@Override
	public SCFriendManager getManager(){
		return _manager;
	}
	
	/** Creates a new instance.
	 */
	public SCFriendData(){	
	}

	/** Copy Constructor
	 */
	public SCFriendData(SCFriendData data) {
		// Only the fields assigned below are copied. Did, display name, group info, time stamp,
		// open ids, user data and did extensions keep their defaults in the copy.
		this._id = data._id;
		this._email = data._email;
		this._firstname = data._firstname;
		this._lastname = data._lastname;		

		this._country = data._country;		
		this._city = data._city;
		this._street = data._street;
		this._zip = data._zip;
		this._language = data._language;
		
		this._status = data._status; 
		this._confirmed = data._confirmed;

		this._userType = data._userType;

		
		this._imageSmall = data._imageSmall;
		this._imageLarge = data._imageLarge;

		this._favorite = data._favorite;
		this._ownNumber = data._ownNumber;

		//Copy Phone Numbers
		if(data._phoneNumbers != null){
			// The list is new but holds the same SCPhoneData objects, so changing a phone changes
			// it in both friends. If the source list is null, the copy keeps its initial empty
			// list.
			_phoneNumbers = new ArrayList<>();
			for(SCPhoneData phone : data.getPhoneNumbers()){
				_phoneNumbers.add(phone);
			}
		}
	}

	public SCFriendData(String id){
		setId(id);
	}

	public static ObservableDao<SCFriendData, String> dao() {
		return DatabaseHelper.getDefaultDao(SCFriendData.class);
	}

	// Sets the back-reference on each phone and open id so their foreign column points at this
	// friend. User data and did extensions are left untouched. Null collections are skipped.
	public void linkForeignCollections(){
		if(_phoneNumbers != null){
			for(SCPhoneData phone : _phoneNumbers){
				phone.setUser(this);
			}
		}
		if(_openIds != null){
			for(SCOpenIdData openId : _openIds){
				openId.setUser(this);
			}

		}
	}

	@Override
	public String getId() {
		return _id;
	}
	public void setId(String id) {
		this._id = id;
	}

	
	public SCFavoriteData getFavorite(){
		return _favorite;		
	}

	public void setFavorite(SCFavoriteData favorite){
		 this._favorite = favorite;
	}
	
	/** Returns the string as specified in the firstname field of this friend.
	 * @return the firstname
	 */
	@Override
	public String getFirstname() {
		return _firstname;
	}

	/** Sets the string as specified in the firstname field of this friend.
	 */
	public void setFirstname(String _firstname) {
		this._firstname = _firstname;
	}

	/** Returns the string as specified in the lastname field of this friend.
	 */
	@Override
	public String getLastname() {
		return _lastname;
	}

	/** Sets the string as specified in the lastname field of this friend.
	 * @param Name the name to set
	 */    
	public void setLastname(String Name) {
		this._lastname = Name;
	}

	/**Returns the string as specified in the email field of this friend.
	 * @return the email
	 */    
	@Override
	public String getEmail() {
		return _email;
	}

	/**Sets the string as specified in the "email" field of this friend.
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this._email = email;
	}

	/** Returns the users country.
	 * @return the country
	 */    
	public String getCountry() {
		return _country;
	}

	/** Sets the users country.
	 * @param country the country to set
	 */    
	public void setCountry(String country) {
		this._country = country;
	}

	/** Returns the users city.
	 * @return the city
	 */    
	public String getCity() {
		return _city;
	}

	/** Sets the users city.
	 * @param city the city to set
	 */   
	public void setCity(String city) {
		this._city = city;
	}

	/** Returns this friends street.
	 * @return the street
	 */    
	public String getStreet() {
		return _street;
	}

	/**Sets this friends street.
	 * @param street the street to set
	 */    
	public void setStreet(String street) {
		this._street = street;
	}

	/**Returns this friends zip code.
	 * @return the zip
	 */    
	public String getZip() {
		return _zip;
	}

	/** Sets this friends zip code.
	 * @param zip the zip to set
	 */   
	public void setZip(String zip) {
		this._zip = zip;
	}

	/**Returns this friends preferred language as string.
	 * @return the language
	 */    
	public String getLanguage() {
		return _language;
	}

	/**Sets this friends preferred language. 
	 * @param language the language to set
	 */    
	public void setLanguage(String language) {
		this._language = language;
	}

	@Override
	public Collection<SCPhoneData> getPhoneNumbers(){
		return this._phoneNumbers;
	}		

	/**Returns the status of this friend.
	 * This can be used to check if a friend is online or not.
	 * @return the status
	 */
	public int getStatus() {
		return _status;
	}

	/** Sets the friends status. 
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this._status = status;
	}	

	public boolean isConfirmed() {
		return _confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this._confirmed = confirmed;
	}

	/**Returns whereas this data object represents a group or a friend.
	 * @return the userType
	 */    
	public int getUserType() {
		return _userType;
	}

	/** Sets whereas this data object represents a group or a friend.
	 * @param userType the userType to set
	 */    
	public void setUserType(int userType) {
		this._userType = userType;
	}

	/**Returns a string representing the thumbnail image of this friend.
	 * @return the imageSmall
	 */
	public String getImageSmall() {
		return _imageSmall;
	}

	/** Sets a string representing the thumbnail image of this friend.
	 * @param imageSmall the imageSmall to set
	 */
	public void setImageSmall(String imageSmall) {
		this._imageSmall = imageSmall;
	}

	/**Returns a string representing the main image of this friend.
	 * @return the imageBig
	 */
	public String getImageLarge() {
		return _imageLarge;
	}

	/**Sets a string representing the main image of this friend.
	 * @param imageBig the imageBig to set
	 */
	public void setImageLarge(String imageBig) {
		this._imageLarge = imageBig;
	}


	/**Returns all open ids associated with this user object.
	 * @return the openIds
	 */
	public Collection<SCOpenIdData> getOpenIds() {
		return _openIds;
	}

	/**Sets all open ids associated with this user object.
	 * @param openIds the openIds to set
	 */
	public void setOpenIds(Collection<SCOpenIdData> openIds) {
		this._openIds = openIds;
	}

	/**Sets all phone numbers that exist with this friend.
	 * @param phoneNumbers the numbers to set
	 */
	public void setPhoneNumbers(Collection<SCPhoneData> phoneNumbers) {
		this._phoneNumbers = phoneNumbers;
	}	

	// True for any non-null collection, including an empty one.
	public boolean containsUserData(){
		return getUserData() != null;
	}
	
	
	// Replaces the value of the first entry with this key. isGlobal is used only when a new entry
	// is created. With a null or empty key no match is found, so a new entry is always added.
	public SCUserData setUserData(String key, String value, boolean isGlobal){
		SCUserData userData = getUserData(key);
		if(userData != null){
			userData.setValue(value);
		}else{
		userData = new SCUserData(getId(), key, value, isGlobal);
			_userData.add(userData);
		}
		return userData;
	}
	
	// Returns the first entry whose key equals the given one. Returns null for an empty key or a
	// null collection.
	public SCUserData getUserData(String key){
		if(_userData == null || StringUtils.isEmpty(key)){
			return null;
		}
		
		for(SCUserData data : _userData){
			if(key.equals(data.getKey()))
				return data;
		}
		return null;
		
	}
	
	/**Returns all extra data.
	 * @return the userData
	 */
	public Collection<SCUserData> getUserData() {
		return _userData;
	}	

	// Returns null, not an empty map, when the collection is null. With duplicate keys the value
	// seen last in iteration order wins.
	public Map<String, String> getUserDataAsMap(){
		Map<String, String> userData = null;
		
		if(_userData != null){
			userData = new HashMap<>();
			for(SCUserData data : _userData){
				userData.put(data.getKey(), data.getValue());
			}
		}
		
		return userData;
	}
	
	public void setUserData(Collection<SCUserData> userData){
		_userData = userData;
	}
	


	/** Returns whereas a did extension for the given did number has a non-empty number.
	 * 
	 * @return true if at least one did extension for this did number has a number set.
	 */
	public boolean containsDidExt(int didNumber){
		if(_didExt != null){
			for(SCDidExt e : _didExt){
				if(e == null || e.getDidnum() != didNumber || StringUtils.isEmpty(e.getNumber())){
					continue;
				}
				return true;
			}
			return false;
		}else{
			return false;
		}
		
	}

	// Updates the number of the first extension with this did number, otherwise adds a new one
	// keyed by this friend's current id.
	public SCDidExt setDidExt(int didNumber, String value){
		SCDidExt et = getDidExt(didNumber);
		if(et != null){
			et.setNumber(value);
		}else{
			et = new SCDidExt(getId(), didNumber, value);
			_didExt.add(et);
		}
		return et;
	}

	// Matches on the did number only and returns the first hit. Returns null when the collection
	// is null.
	public SCDidExt getDidExt(int didNumber){
		if(_didExt == null){
			return null;
		}

		for(SCDidExt e : _didExt){
			if(didNumber == e.getDidnum()){
				return e;
			}
		}
		return null;
	}
	
	/**Returns all did extensions.
	 * @return the didExt
	 */
	public Collection<SCDidExt> getDidExt() {
		return _didExt;
	}	

	// Returns null when the collection is null. Duplicate did numbers collapse to whichever entry
	// comes last in iteration order.
	public Map<Integer, String> getDidExtAsMap(){
		Map<Integer, String> didExt = null;
		
		if(_didExt != null){
			didExt = new HashMap<>();
			for(SCDidExt data : _didExt){
				didExt.put(data.getDidnum(), data.getNumber());
			}
		}
		
		return didExt;
	}
	/**Sets the did extensions.
	 * @param didExt the didExt to set
	 */
	public void setDidExt(Collection<SCDidExt> didExt){
		_didExt = didExt;
	}	
	
	public SCGroupInfoData getGroupInfo(){
		return _groupInfo;
	}

	public void setGroupInfo(SCGroupInfoData data){
		_groupInfo = data;
	}

	public long getDbtStamp() {
		return _dbtStamp;
	}

	public void setDbtStamp(long dbtStamp) {
		this._dbtStamp = dbtStamp;
	}
	
	public void setDisplayName(String displayName){
		_displayName = displayName;
	}
	
	// An empty or null stored name falls back to the name the manager builds.
	@Override
	public String getDisplayName() {
		return StringUtils.isEmpty(_displayName) ? getManager().getDisplayName() : _displayName; 
	}	

	// Declared apart from the other fields, but it is persisted like them. It has no XML element,
	// so it is only set locally or through the database.
	@DatabaseField(canBeNull=true, columnName = DISPLAY_NAME, columnDefinition = "VARCHAR COLLATE NOCASE", index=true)
	private String _displayName;
	
	public String getOwnNumber() {
		return _ownNumber;
	}

	public void setOwnNumber(String ownNumber) {
		this._ownNumber = ownNumber;
	}

	public String getDid() {
		return _did;
	}

	public void setDid(String did) {
		this._did = did;
	}
	
	
	
}
