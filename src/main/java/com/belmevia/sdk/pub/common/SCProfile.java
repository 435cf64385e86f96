/*
 * Holds a user's profile, maps its annotated fields to and from XML through the Simple XML
 * annotations and Persister, and also acts as a stub of the IProfile binder interface.
 * Constructors build it from particulars plus call-forward settings, from another profile, or
 * empty. Phone numbers live in one lazily created map keyed by four fixed type names, user data in
 * a list looked up by key, and DidNumberExt entries in an index-keyed map. toXml and fromXml turn
 * the annotated fields into a string and back, and return null when the library throws.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.aidl.IProfile;
import com.belmevia.sdk.lib.util.StringUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * strict = false lets reading skip XML content that has no matching field. Fields without an
 * annotation are neither written nor read: the session, IP country, credit, currency, VAT flag,
 * call-forward, call-me-link and password.
 */
@Root(name="C2CallUser", strict = false)
public class SCProfile extends IProfile.Stub {
    /**
     * Fixed keys of _phoneNumbers; they appear in the XML as the numberType attribute of each
     * Phone element.
     */
    private static final String NT_HOME = "NT_HOME";
    private static final String NT_WORK = "NT_WORK";
    private static final String NT_MOBILE = "NT_MOBILE";
    private static final String NT_OTHER = "NT_OTHER";

    private SCCallForward _callForward;

    @Element(name="Userid", required=false)
    private String _id;
    /**
     * Nullable Boolean, so a missing Title element stays distinct from false; isFemale reads null
     * as false.
     */
    @Element(name="Title", required=false)
    private Boolean _isFemale;
    private String _sessionId;
    @Element(name="confirmed", required=false)
    private boolean _confirmed;
    private String _ipCountry;
    private int _credit;
    private String _currency;
    private boolean _isVat;
    @Element(name="OwnNumberVerified", required=false)
    private boolean _isOwnNumberVerified;
    @Element(name="OwnNumber", required=false)
    private String _ownNumber;
    @Element(name="DidNumber", required=false)
    private String _didNumber;
    @Element(name="Firstname", required=false)
    private String _firstname;
    @Element(name="Name", required=false)
    private String _lastname;
    @Element(name="EMail", required=false)
    private String _email;
    @Element(name="Street", required=false)
    private String _street;
    @Element(name="ZipCode", required=false)
    private String _zip;
    @Element(name="City", required=false)
    private String _city;
    @Element(name="Country", required=false)
    private String _country;
    /**
     * Each entry is written as a repeated Phone element directly under the root, with its key in
     * the numberType attribute; the phone setters below fill it only with the NT_ keys.
     */
    @ElementMap(
            entry="Phone",
            attribute=true,
            key="numberType",
            required=false,
            inline=true
    )
    private Map<String, String> _phoneNumbers;

    /**
     * Repeated UserData elements sit inline under the root; lookups scan this collection in order,
     * so the first entry with a matching key wins.
     */
    @ElementList(entry="UserData", inline=true, required=false)
    private Collection<UserData> _userData;

    /**
     * Entries keyed by an integer index held in the didNum attribute; addDidExt and fromXml keep
     * it a TreeMap so iteration follows ascending index.
     */
    @ElementMap(
            entry="DidNumberExt",
            attribute=true,
            key="didNum",
            required=false,
            inline=true
    )
    private Map<Integer, String> _didExt;

    private SCCallMeLink _callmeLink;
    @Element(name="EMailHash", required=false)
    private String _emailHash;

    @Element(name="ImageSmall", required=false)
    private String _smallImage;
    @Element(name="ImageLarge", required=false)
    private String _largeImage;

    private String _password;

    /**
     * One key/value pair with a public flag, written as a UserData element whose text is the value
     * and whose Key and Public attributes hold the rest. Equality and hash use only the key, so
     * ("a","1",true) and ("a","2",false) are equal; because of this, a Set passed to setUserData
     * holds one entry per key.
     */
    @Root(name="UserData", strict = false)
    public static class UserData {
        public UserData(){}
        public UserData(String key, String value, boolean isPublic) {
            this._key = key;
            this._value = value;
            this._isPublic = isPublic;
        }
        @Attribute(name="Key", required=false)
        private String _key;

        @Text(required = false)
        private String _value;

        @Attribute(name="Public", required = false)
        private boolean _isPublic;

        /**
         * @return the key
         */
        public String getKey() {
            return _key;
        }

        /**
         * @param key the key to set
         */
        public void setKey(String key) {
            this._key = key;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return _value;
        }

        /**
         * @param value the value to set
         */
        public void setValue(String value) {
            this._value = value;
        }

        /**
         * @return the isPublic
         */
        public boolean isPublic() {
            return _isPublic;
        }

        /**
         * @param isPublic the isPublic to set
         */
        public void setPublic(boolean isPublic) {
            this._isPublic = isPublic;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Only _key feeds the hash, matching equals; a null key hashes to 31 * 1 + 0 = 31.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((_key == null) ? 0 : _key.hashCode());
            return result;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class match rather than instanceof, so a subclass instance is never equal to a
            // plain UserData.
            if (getClass() != obj.getClass())
                return false;
            UserData other = (UserData) obj;
            // Two null keys count as equal; value and public flag are never compared.
            if (_key == null) {
                if (other._key != null)
                    return false;
            } else if (!_key.equals(other._key))
                return false;
            return true;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "UserData [_key=" + _key + ", _value=" + _value
                    + ", _isPublic=" + _isPublic + "]";
        }


    };

    /**
     * Stored as the DBTStamp attribute on the root element rather than as a child element.
     */
    @Attribute(name="DBTStamp", required = false)
    private long _modTime;


    /**
     * Goes through the full constructor with new default particulars and call-forward objects.
     */
    public SCProfile(String id) {
        this(id, new SCParticulars(), new SCCallForward());
    }

    /**
     * Starts with a fresh call-forward object, since that field is never filled from XML; every
     * other field keeps its default.
     */
    public SCProfile() {
        this._callForward = new SCCallForward();
    }

    public SCProfile(SCParticulars particulars, SCCallForward callForward) {
        this(null, particulars, callForward);
    }


    public SCProfile(String id, SCParticulars particulars) {
        this(id, particulars, new SCCallForward());
    }

    /**
     * Copies names, email and the four phone numbers from particulars. The phone setters always
     * create _phoneNumbers, so afterwards it holds all four NT_ keys even when their values are
     * null. The asserts check only when assertions are enabled; otherwise a null particulars fails
     * at the first getter call.
     */
    public SCProfile(String id, SCParticulars particulars, SCCallForward callForward) {
        assert(particulars !=null);
        assert(callForward != null);
        setId(id);
        setFirstName(particulars.getFirstName());
        setLastName(particulars.getLastName());
        setEmail(particulars.getEmail());
        setPhoneHome(particulars.getPhoneHome());
        setPhoneMobile(particulars.getPhoneMobile());
        setPhoneWork(particulars.getPhoneWork());
        setPhoneOther(particulars.getPhoneOther());
        // Address fields are copied only when an address is present; otherwise street, zip, city
        // and country stay null.
        if(particulars.getAddress() != null) {
            final Address address = particulars.getAddress();
            setStreet(address.street);
            setZip(address.zip);
            setCity(address.city);
            setCountry(address.country);
        }
        setCallForward(callForward);

    }

    /**
     * Strings and primitives are shared or copied by value, while the phone map, user data list,
     * call-forward and call-me-link get new containers or objects, so changing them on one profile
     * does not touch the other.
     */
    public SCProfile(SCProfile copy) {

        this._id = copy._id;
        this._isFemale = copy._isFemale;
        this._sessionId = copy._sessionId;
        this._confirmed = copy._confirmed;
        this._ipCountry = copy._ipCountry;
        this._credit = copy._credit;
        this._currency = copy._currency;
        this._isVat = copy._isVat;
        this._isOwnNumberVerified = copy._isOwnNumberVerified;
        this._ownNumber = copy._ownNumber;
        this._didNumber = copy._didNumber;
        this._firstname = copy._firstname;
        this._lastname = copy._lastname;
        this._email = copy._email;
        this._street = copy._street;
        this._zip = copy._zip;
        this._city = copy._city;
        this._country = copy._country;
        // A null container in the source stays null here, so the lazy setters create it on first
        // use.
        if(copy._phoneNumbers != null) {
            this._phoneNumbers = new HashMap<String, String>(copy._phoneNumbers);
        }
        if(copy._userData != null) {
            this._userData = new ArrayList<UserData>();
            for(UserData ud : copy._userData) {
                // Each entry is rebuilt from its fields, so the two lists never share UserData
                // objects.
                this._userData.add(new UserData(ud._key, ud._value, ud._isPublic));
            }
        }
        if(copy._callForward != null) {
            this._callForward = new SCCallForward(copy._callForward);
        }

        if(copy._callmeLink != null) {
            this._callmeLink = new SCCallMeLink(copy._callmeLink);
        }
        this._smallImage = copy._smallImage;
        this._largeImage = copy._largeImage;

        this._password = copy._password;
        this._modTime = copy._modTime;
    }

    public void setVat(boolean vat){
        _isVat = vat;
    }
    public boolean isVat() {
        return _isVat;
    }

    public void setCredit(int credit) {
        this._credit = credit;
    }
    public int getCredit() {
        return _credit;
    }

    public void setIpCountry(String country) {
        this._ipCountry= country;
    }
    public String getIpCountry() {
        return _ipCountry;
    }


    public void setSessionId(String sessionId) {
        this._sessionId = sessionId;
    }
    public String getSessionId() {
        return _sessionId;
    }


    public void setConfirmed(boolean confirmed) {
        this._confirmed = confirmed;
    }
    public boolean isConfirmed() {
        return _confirmed;
    }

    public void setId(String id) {
        this._id = id;
    }
    public String getId() {
        return _id;
    }

    public void setCallForward(SCCallForward callFwd) {
        this._callForward = callFwd;
    }
    public SCCallForward getCallForward() {
        return _callForward;
    }

    public void setFirstName(String firstName) {
        this._firstname = firstName;
    }
    public String getFirstName() {
        return _firstname;
    }

    public void setLastName(String lastName) {
        this._lastname = lastName;
    }
    public String getLastName() {
        return _lastname;
    }

    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public String getZip() {
        return _zip;
    }

    public void setZip(String zip) {
        this._zip = zip;
    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        this._street = street;
    }

    public String getCountry() {
        return _country;
    }

    public void setCountry(String country) {
        this._country = country;
    }

    public void setEmail(String email) {
        this._email = email;
    }
    public String getEmail() {
        return _email;
    }


    public String getEmailHash() {
        return _emailHash;
    }
    public void setEmailHash(String emailHash) {
        this._emailHash = emailHash;
    }


    /**
     * Creates the phone map on first write, under the instance lock. Getters never call this; they
     * return null while the map is absent.
     */
    protected synchronized void ensurePhoneData() {
        if(_phoneNumbers == null) {
            _phoneNumbers = new HashMap<String, String>();
        }
    }

    public void setPhoneHome(String phoneHome) {
        ensurePhoneData();
        _phoneNumbers.put(NT_HOME, phoneHome);

    }
    public String getPhoneHome() {
        // Returns null both when no map exists and when the NT_HOME entry is missing or was set to
        // null.
        return (_phoneNumbers != null) ?
                _phoneNumbers.get(NT_HOME) : null;
    }

    public void setPhoneWork(String phoneWork) {
        ensurePhoneData();
        _phoneNumbers.put(NT_WORK, phoneWork);
    }
    public String getPhoneWork() {
        return (_phoneNumbers != null) ?
                _phoneNumbers.get(NT_WORK) : null;
    }

    public void setPhoneMobile(String phoneMobile) {
        ensurePhoneData();
        _phoneNumbers.put(NT_MOBILE, phoneMobile);
    }
    public String getPhoneMobile() {
        return (_phoneNumbers != null) ?
                _phoneNumbers.get(NT_MOBILE): null;
    }

    public void setPhoneOther(String phoneOther) {
        ensurePhoneData();
        _phoneNumbers.put(NT_OTHER, phoneOther);
    }
    public String getPhoneOther() {
        return (_phoneNumbers != null) ?
                _phoneNumbers.get(NT_OTHER): null;
    }

    public void setCurrency(String currency) {
        _currency = currency;
    }
    public String getCurrency() {
        return _currency;
    }

    public void setPassword(String password) {
        _password = password;
    }
    public String getPassword() {
        return _password;
    }


    public void setCallMeLink(SCCallMeLink callmeLink) {
        _callmeLink = callmeLink;
    }
    public SCCallMeLink getCallMeLink() {
        return _callmeLink;
    }

    /**
     * False when no link is set, so callers need not null-check getCallMeLink first.
     */
    public boolean isCallMeLinkActive() {
        return _callmeLink != null && _callmeLink.isActive();
    }


    public boolean isOwnNumberVerified() {
        return _isOwnNumberVerified;
    }
    public void setOwnNumberVerified(boolean isOwnNumberVerified) {
        this._isOwnNumberVerified = isOwnNumberVerified;
    }

    public String getDidNumber() {
        return _didNumber;
    }
    public void setDidNumber(String didNumber) {
        this._didNumber = didNumber;
    }

    public String getOwnNumber() {
        return _ownNumber;
    }
    public void setOwnNumber(String ownNumber) {
        this._ownNumber = ownNumber;
    }

    public String getSmallImage() {
        return _smallImage;
    }
    public void setSmalImage(String smallImage) {
        this._smallImage = smallImage;
    }

    public void setLargeImage(String largeImage) {
        this._largeImage = largeImage;
    }
    public String getLargeImage() {
        return _largeImage;
    }

    public long getModTime() {
        return _modTime;
    }


    public void setModTime(long modTime) {
        this._modTime = modTime;
    }

    /**
     * @return the isFemale
     */
    public boolean isFemale() {
        // A null _isFemale, as when the Title element was absent, reads as false instead of
        // failing on unboxing.
        return _isFemale != null && _isFemale;
    }

    /**
     * @param isFemale the isFemale to set
     */
    public void setFemale(boolean isFemale) {
        this._isFemale = isFemale;
    }

    /**
     * Linear scan returning the first entry whose key equals the argument; a null or empty key, or
     * no list, returns null without scanning.
     */
    public UserData getUserData(String key) {
        if(_userData != null && !StringUtils.isEmpty(key)) {
            for(UserData ud : _userData) {
                if(key.equals(ud.getKey())) {
                    return ud;
                }
            }
        }
        return null;
    }

    public String getUserDataValue(String key) {
        final UserData ud = getUserData(key);
        return ud != null ? ud.getValue() : null;
    }

    /**
     * Updates the value and flag of an existing entry in place, or appends a new one. Because a
     * null or empty key never matches in getUserData, each call with such a key appends another
     * entry.
     */
    public void setUserData(String key, String value, boolean isPublic) {
        if(_userData == null) {
            _userData = new ArrayList<UserData>();
        }
        UserData ud = getUserData(key);
        if(ud != null) {
            ud.setValue(value);
            ud.setPublic(isPublic);
        } else {
            _userData.add(new UserData(key, value, isPublic));
        }
    }

    /**
     * Replaces the whole list with the set's elements and drops earlier entries; since UserData
     * equality is key-only, the set carries at most one entry per key.
     */
    public void setUserData(Set<UserData> userdata) {
        _userData = new ArrayList<UserData>(userdata);
    }

    /**
     * The int is boxed to an Integer key; returns null when the map is absent or has no entry at
     * that index.
     */
    public String getDidExt(int i) {
        return _didExt != null ? _didExt.get(i) : null;
    }

    public Map<Integer, String> getDidExt() {
        return _didExt;
    }

    /**
     * True when the main number is non-empty or any extension value is. For example, an empty
     * DidNumber with entries {1="", 2="555"} returns true at the second entry, while {1=""} alone
     * gives false.
     */
    public boolean hasDidNumber() {
        if(!StringUtils.isEmpty(getDidNumber())){
            return true;
        } else {
            if(_didExt != null) {
                for(String s : _didExt.values()) {
                    if(!StringUtils.isEmpty(s)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates a TreeMap on first use and replaces any number already stored at the same index.
     */
    public void addDidExt(Integer index, String number) {
        if(_didExt == null) {
            _didExt = new TreeMap<Integer, String>();
        }
        _didExt.put(index, number);
    }

    /**
     * Does nothing when no map exists or no entry has that index.
     */
    public void removeDidExt(int index) {
        if(_didExt != null) {
            _didExt.remove(index);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Profile [_id=" + _id + ", _callForward=" + _callForward
                + ", _callmeLink=" + _callmeLink + ", _password=" + _password
                + ", _modTime=" + _modTime + ", didExt=" + _didExt + "]";
    }

    /**
     * Serializes only the annotated fields with a fresh Persister; on any exception the stack
     * trace is printed and null is returned.
     */
    public String toXml() {
        String res = null;
        try {
            final Serializer s = new Persister();
            final StringWriter wr = new StringWriter();
            s.write(this, wr);
            res = wr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Logs the raw input at debug level, then parses it; returns null when parsing throws.
     */
    public static SCProfile fromXml(String xml) {
        SCProfile res = null;
        try {
            Ln.d("fc_tmp", "SCProfile.fromXml() - %s", xml);
            final Serializer s = new Persister();
            res = s.read(SCProfile.class, xml);
            // The reader picks its own map type for _didExt, so the map is copied into a TreeMap
            // to keep the ascending-index order that addDidExt gives.
            if(res._didExt != null) {
                res._didExt = new TreeMap<Integer, String>(res._didExt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

};
