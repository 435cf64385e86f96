/*
 * Stores key/value entries in an ORMLite table that can also be read from XML. In XML the key and
 * the public flag come from attributes and the value from the element text. An entry may belong to
 * an SCFriendData through a foreign userid column, and entries compare equal by key alone.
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

@DatabaseTable(tableName = "c2call_userdata")
@UriPaths({SCUserData.ENTITY_PL, SCUserData.ENTITY_PL + "/#"})
@Root(name = "UserData", strict = false)
public class SCUserData extends SCBaseData<Long> {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY = "userdata";
    public static final String ENTITY_PL = "userdatas";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String USERID = "userid";
    public static final String PUBLIC = "public";

    // Holds the five column names in table order, each taken from the same constants the field
    // annotations use.
    public static final String[] PROJECTION_ALL = {
            "_id"
            , KEY
            , VALUE
            , USERID
            , PUBLIC

    };

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long _id;

    @Attribute(name = "Key", required = false)
    @DatabaseField(columnName = KEY, canBeNull = true)
    private String _key;

    @Text(required = false)
    @DatabaseField(columnName = VALUE, canBeNull = true)
    private String _value;

    // Because foreignAutoRefresh is true, ORMLite runs an extra query whenever it loads a row, so
    // the whole SCFriendData comes back rather than just its id.
    @Attribute(name = "user", required = false)
    @DatabaseField(columnName = USERID, foreign = true, foreignAutoRefresh = true, foreignColumnName = "_id", canBeNull = true, index = true)
    private SCFriendData _user;

    // This is a primitive boolean, so a missing Public attribute or a fresh instance reads as
    // false.
    @Attribute(name = "Public", required = false)
    @DatabaseField(columnName = PUBLIC, canBeNull = true)
    private boolean _isPublic;

    public SCUserData() {
    }

    public SCUserData (String key, String value, boolean isPublic) {
        _key = key;
        _value = value;
        _isPublic = isPublic;
    }

    // The owner is a new SCFriendData built from the id alone, which is enough for ORMLite to
    // write the userid foreign column.
    public SCUserData(String userId, String key, String value, boolean isPublic) {
        _key = key;
        _value = value;
        _isPublic = isPublic;
        _user = new SCFriendData(userId);
    }

    public static ObservableDao<SCUserData, Long> dao() {
        return DatabaseHelper.getDefaultDao(SCUserData.class);
    }

    public String getKey() {
        return _key;
    }

    public void setKey(String _key) {
        this._key = _key;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String _value) {
        this._value = _value;
    }

    public SCFriendData getUser() {
        return _user;
    }

    public void setUser(SCFriendData _user) {
        this._user = _user;
    }

    @Override
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public boolean isPublic() {
        return _isPublic;
    }

    public void setPublic(boolean isPublic) {
        _isPublic = isPublic;
    }

    // Only the key feeds the hash, which keeps hashCode consistent with equals. For a null key the
    // result is 31 * 1 + 0 = 31.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_key == null) ? 0 : _key.hashCode());
        return result;
    }

    // Value, owner, public flag and id are ignored here. An entry with key "a" and value "x"
    // equals one with key "a" and value "y", so a HashSet keeps only one of them.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SCUserData other = (SCUserData) obj;
        if (_key == null) {
            if (other._key != null)
                return false;
        } else if (!_key.equals(other._key))
            return false;
        return true;
    }

    // The id and the owner are left out of this text.
    @Override
    public String toString() {
        return "SCUserData [_key=" + _key + ", _value=" + _value
                + ", _isPublic=" + _isPublic + "]";
    }

}
