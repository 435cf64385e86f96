/*
 * Defines the ORMLite table and XML mapping for a single phone number, kept as a type string plus
 * the number text. Each number belongs to one owner, linked through one of two foreign columns: a
 * SCFriendData or a SCFriendExtraData. The column-name constants are shared with PhoneManager,
 * whose static deletes filter on them. Every instance also holds a PhoneManager bound to itself.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@DatabaseTable(tableName = "c2call_phonenumber")
@UriPaths({SCPhoneData.ENTITY_PL, SCPhoneData.ENTITY_PL + "/#"})
@Root(strict = false)
public class SCPhoneData extends SCBaseData<Long> {
    // ENTITY_PL supplies the two paths listed in UriPaths on the class. USER_ID, EXTRA_ID,
    // NUMBER_TYPE and NUMBER are column names that the field annotations and the delete queries
    // must share.
    public static final String ENTITY = "phonenumber";
    public static final String ENTITY_PL = "phonenumbers";
    public static final String EXTRA_ID = "extraid";
    public static final String USER_ID = "userid";
    public static final String NUMBER_TYPE = "number_type";
    public static final String NUMBER = "number";


    // This field has no database or XML annotation, so neither mapping writes it. A fresh manager
    // is built with every instance, including instances ORMLite creates through the no-argument
    // constructor.
    private final PhoneManager _manager = new PhoneManager(this);

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long _id;

    @Attribute(name = "numberType", required = false)
    @DatabaseField(columnName = NUMBER_TYPE, canBeNull = true)
    private String _numberType;

    @Text(required = false)
    @DatabaseField(columnName = NUMBER, canBeNull = true, index = true)
    private String _number;


    // Because foreignAutoRefresh is false, a loaded row gives an SCFriendData whose id is filled
    // in while its other fields stay unloaded until that object is refreshed.
    @DatabaseField(columnName = USER_ID, foreign = true, foreignAutoRefresh = false, foreignColumnName = "_id", canBeNull = true, index = true)
    private SCFriendData _user;

    @DatabaseField(columnName = EXTRA_ID, foreign = true, foreignAutoRefresh = false, foreignColumnName = "_id", canBeNull = true, index = true)
    private SCFriendExtraData _userExtra;

    public SCPhoneData() {
    }

    public static ObservableDao<SCPhoneData, Long> dao() {
        return DatabaseHelper.getDefaultDao(SCPhoneData.class);
    }

    public PhoneManager getManager() {
        return _manager;
    }

    // The enum is passed on as its toString text, so a null numberType throws NullPointerException
    // before the other constructor runs.
    public SCPhoneData(String number, SCPhoneNumberType numberType, IBaseFriendData user) {
        this(number, numberType.toString(), user);
    }

    public SCPhoneData(String number, String numberType, IBaseFriendData user) {
        setNumber(number);
        setNumberType(numberType);
        // The runtime type decides which foreign column is set, and at most one is set. A null
        // user, or any other IBaseFriendData type, leaves both owner columns empty.
        if (user instanceof SCFriendData) {
            setUser((SCFriendData) user);
        } else if (user instanceof SCFriendExtraData) {
            setUserExtra((SCFriendExtraData) user);
        }

    }

    public String getNumberType() {
        return _numberType;
    }

    public void setNumberType(String numberType) {
        this._numberType = numberType;
    }

    public String getNumber() {
        return _number;
    }

    public void setNumber(String number) {
        this._number = number;
    }

    @Override
    public Long getId() {
        return null;
    }

    public SCFriendData getUser() {
        return _user;
    }

    public void setUser(SCFriendData user) {
        this._user = user;
    }

    public SCFriendExtraData getUserExtra() {
        return _userExtra;
    }

    public void setUserExtra(SCFriendExtraData userExtra) {
        this._userExtra = userExtra;
    }


    // The owner objects are concatenated too, so their own toString output appears inside this
    // one.
    @Override
    public String toString() {
        return "Phone [_id=" + _id + ", _numberType=" + _numberType
                + ", _number=" + _number + ", _user=" + _user
                + ", _userExtra=" + _userExtra + "]";
    }

}
