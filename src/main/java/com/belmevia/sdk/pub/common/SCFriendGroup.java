/*
 * Models a friend group that is read from and written to XML with the Simple XML framework and
 * passed between components as a Parcelable. Membership is kept in two forms: _members holds bare
 * member ids and has no XML mapping, while _memberIds holds MemberId entries with names and email
 * and is what the XML carries. fromXml parses a group and then copies the MemberId ids into
 * _members. toXml first rebuilds _memberIds by looking up the _members ids in the local friend
 * table and the current profile. Key/value UserData entries travel in both the XML and the parcel.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * Non-strict, so XML elements and attributes with no matching field are ignored when parsing
 * instead of failing it.
 */
@Root(name="FriendCallerGroup", strict=false)
public class SCFriendGroup implements Parcelable{

    /**
     * Delegates to the Parcel constructor, which must read fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<SCFriendGroup> CREATOR = new Parcelable.Creator<SCFriendGroup>() {
        @Override
        public SCFriendGroup createFromParcel(Parcel in) {
            return new SCFriendGroup(in);
        }

        @Override
        public SCFriendGroup[] newArray(int size) {
            return new SCFriendGroup[size];
        }
    };


    /**
     * One member as it appears in the group XML: the id is the element text and the name and email
     * are optional attributes. Equality and hash use only id, so a set of MemberId keeps one entry
     * per id whatever names or email are attached.
     */
    @Root(strict=false)
    public static class MemberId implements Parcelable{
        public MemberId(){}

        public MemberId(String firstName, String lastName, String email, String id) {
            super();
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.id = id;
        }

        @Attribute(name="Firstname", required=false)
        public String firstName;

        @Attribute(name="Lastname", required=false)
        public String lastName;

        @Attribute(name="EMail", required=false)
        public String email;

        @Text
        public String id;

        /**
         * Serializes just this member with a fresh Persister and returns the XML text, or null if
         * serialization throws.
         */
        public String toXmlNode(){
            String result = null;
            Serializer srv = new Persister();
            StringWriter writer = new StringWriter();
            try {
                srv.write(this, writer);
                result =  writer.toString();
            } catch (Exception e) {
                e.printStackTrace();
                result =  null;
            }

            return result;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            MemberId other = (MemberId) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            return true;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeString(this.email);
            dest.writeString(this.id);
        }

        public static final Parcelable.Creator<MemberId> CREATOR = new Parcelable.Creator<MemberId>() {
            @Override
            public MemberId createFromParcel(Parcel in) {
                return new MemberId(in);
            }

            @Override
            public MemberId[] newArray(int size) {
                return new MemberId[size];
            }
        };
        public MemberId(Parcel in){
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.email = in.readString();
            this.id = in.readString();
        }
    }

    /**
     * Key/value entry with a public flag: key and flag are XML attributes and the value is element
     * text. Equality and hash use only the key, so two entries with the same key but different
     * values count as equal.
     */
    @Root(name="UserData", strict=false)
    public static class UserData implements Parcelable{
        private static final long serialVersionUID = 1L;

        @Attribute(name="Key", required=false)
        private String _key;

        @Text(required=false)
        private String _value;

        @Attribute(name="Public", required=false)
        private boolean _isPublic;

        public UserData() {}

        public UserData(Parcel in){
            this._key   = in.readString();
            this._value = in.readString();
            // The flag travels as one byte; any non-zero byte reads as true, matching the 1 or 0
            // written by writeToParcel.
            this._isPublic = in.readByte() != 0;
        }

        public UserData(String key, String value, boolean isPublic2) {
            _key = key;
            _value = value;
            _isPublic = isPublic2;
        }

        public String getKey() {
            return _key;
        }

        public void setKey(String key) {
            _key = key;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String value) {
            _value = value;
        }

        public boolean isPublic() {
            return _isPublic;
        }

        public void setPublic(boolean isPublic) {
            _isPublic = isPublic;
        }

        @Override
        public String toString() {
            return "UserData [_key=" + _key + ", _value=" + _value + ", _isPublic=" + _isPublic + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_key);
            dest.writeString(_value);
            dest.writeByte((byte)(_isPublic ? 1 : 0));
        }

        public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
            @Override
            public UserData createFromParcel(Parcel in) {
                return new UserData(in);
            }

            @Override
            public UserData[] newArray(int size) {
                return new UserData[size];
            }
        };

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((_key == null) ? 0 : _key.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            UserData other = (UserData) obj;
            if (_key == null) {
                if (other._key != null)
                    return false;
            } else if (!_key.equals(other._key))
                return false;
            return true;
        }
    }

    @Attribute(name="Groupid", required=false)
    private String _id;

    @Attribute(name="GroupOwner", required=false)
    private String _owner;

    @Attribute(name="GroupName", required=false)
    private String _name;

    @Attribute(name="GroupImage", required=false)
    private String _image;

    @Attribute(name="GroupImageTimestamp", required=false)
    private String _imageTimestamp;

    /**
     * Each MemberId becomes an inline MemberId element directly under the root, with no wrapping
     * list element.
     */
    @SuppressWarnings("unused")
    @ElementList(entry="MemberId", inline=true, required=false)
    private Set<MemberId> _memberIds = new HashSet<MemberId>();

    /**
     * Id-only membership used by the rest of the class; it is filled from XML through syncMembers,
     * and toXml derives _memberIds from it.
     */
    private Set<String> _members = new HashSet<String>();


    /**
     * Starts null; getUserDataSize and getUserData(String) treat null as no entries, and
     * setUserData creates the list on demand.
     */
    @ElementList(entry="UserData", inline=true, required=false)
    private Collection<UserData> _userData;

    public SCFriendGroup(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so this order (five strings, member-id list, member string
        // array, UserData array) must match the SCFriendGroup(Parcel) constructor.
        dest.writeString(this._id);
        dest.writeString(this._owner);
        dest.writeString(this._name);
        dest.writeString(this._image);
        dest.writeString(this._imageTimestamp);

        // The set is copied into a List because Parcel.writeList takes a List.
        List<MemberId> memberIds = new ArrayList<MemberId>(this._memberIds);
        dest.writeList(memberIds);

        // Convert from Set to String[]
        String[] arrMember = new String[this._members.size()];
        arrMember = this._members.toArray(arrMember);
        dest.writeStringArray(arrMember);

        // Convert from Collection to UserData[]
        int count = getUserDataSize();
        // A null _userData is written as a null typed array; readTypedList then adds nothing, so
        // the receiving group gets an empty list rather than null.
        UserData[] arrUserData = _userData != null ? new UserData[count] : null;
        if(arrUserData != null)
            arrUserData = this._userData.toArray(arrUserData);

        dest.writeTypedArray(arrUserData, 0);
    }

    public int getUserDataSize(){
        return _userData != null ? _userData.size() : 0;
    }

    public SCFriendGroup(Parcel in){
        this._id = in.readString();
        this._owner = in.readString();
        this._name = in.readString();
        this._image = in.readString();
        this._imageTimestamp = in.readString();
        // The member-id list has to be read here so the following reads line up with what
        // writeToParcel wrote.
        @SuppressWarnings("unused")
        List<MemberId> memberIds = in.readArrayList(MemberId.class.getClassLoader());

        // createStringArray gives null for a null array, hence the guard; ids are added to the
        // already-initialised _members set.
        String[] arrMember = in.createStringArray();
        if(arrMember != null){
            for(String m : arrMember)
                this._members.add(m);
        }

        this._userData = new ArrayList<UserData>();
        in.readTypedList((List<UserData>) this._userData, UserData.CREATOR);
    }

    public SCFriendGroup(String groupId, String groupOwner, String groupName){
        this._id = groupId;
        this._owner = groupOwner;
        this._name = groupName;
    }

    /**
     * Members and member ids are shared by reference through the setters, so changes to one
     * group's sets show in the other; UserData gets a new list, but the entries in it are shared.
     */
    public SCFriendGroup(SCFriendGroup other){
        this(other._id, other._owner, other._name);
        setMembers(other._members);
        setImage(other._image);
        setUserData(other._userData);
        setMemberIds(other.getMemberIds());
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getOwner() {
        return _owner;
    }


    /**
     * True when _owner matches either the current profile's email or its id.
     */
    public boolean isOwner(){
        return  SCProfileHandler.instance().isProfileUserEmail(_owner) ||
                SCProfileHandler.instance().isProfileUserId(_owner);
    }

    public void setOwner(String owner) {
        this._owner = owner;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String image) {
        this._image = image;
    }

    public Set<String> getMembers() {
        return _members;
    }

    /**
     * Stores the given set itself, not a copy; syncMembers and fillGroupDetails use _members
     * without a null check, so it should not be set to null.
     */
    public void setMembers(Set<String> members) {
        this._members = members;
    }

    public Set<MemberId> getMemberIds() {
        return _memberIds;
    }

    public void setMemberIds(Set<MemberId> memberIds) {
        this._memberIds = memberIds;
    }

    /**
     * Linear scan that returns the first entry whose key equals key; a null list, a null or empty
     * key (per StringUtils.isEmpty), or no match all give null.
     */
    public UserData getUserData(String key){
        if(this._userData == null || StringUtils.isEmpty(key))
            return null;

        for(UserData data : this._userData){
            if(key.equals(data.getKey()))
                return data;
        }

        return null;
    }

    public Collection<UserData> getUserData(){
        return this._userData;
    }
    public String getUserDataValue(String key){
        UserData data = getUserData(key);
        return data != null ? data.getValue() : null;
    }

    /**
     * Upsert: creates the list if needed, then overwrites value and flag of an existing entry with
     * that key or appends a new one. Because getUserData returns null for an empty key, each call
     * with an empty key appends another entry.
     */
    public void setUserData(String key, String value, boolean isPublic){
        if(this._userData == null){
            this._userData = new ArrayList<UserData>();
        }

        UserData data = getUserData(key);
        if(data != null){
            data.setValue(value);
            data.setPublic(isPublic);
        }else{
            this._userData.add(new UserData(key, value, isPublic));
        }
    }

    /**
     * Replaces the list with a copy of the given collection; null leaves an empty list rather than
     * null.
     */
    public void setUserData(Collection<UserData> userData){
        if(userData == null){
            this._userData = new ArrayList<UserData>();
        }else{
            this._userData = new ArrayList<UserData>(userData);
        }
    }

    /**
     * Only adds: ids already in _members stay, and each MemberId id is added after XML parsing.
     */
    private void syncMembers(){
        if(this._memberIds == null)
            return;

        for(MemberId member : this._memberIds){
            this._members.add(member.id);
        }
    }

    /**
     * Rebuilds _memberIds from _members: ids found in the local friend table become MemberIds
     * carrying that friend's names and email, and the current profile is added when its id is a
     * member. Ids with no friend row are left out. The set is cleared first, so entries from an
     * earlier parse or call do not survive.
     */
    private void fillGroupDetails(){
        Set<MemberId> orgMembers = new HashSet<MemberId>();
        List<SCFriendData> friends = getFriendDataOfMembers();

        this._memberIds.clear();
        if(friends != null){
            for(SCFriendData friend : friends){
                // A failure building one entry is printed and skipped, so the remaining friends
                // are still added.
                try{
                    orgMembers.add(
                    new MemberId(friend.getFirstname(), friend.getLastname(), friend.getEmail(), friend.getId()));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        SCProfile profile = SCProfileHandler.instance().getProfile();
        if(this._members.contains(profile.getId())){
            orgMembers.add(new MemberId(profile.getFirstName(), profile.getLastName(), profile.getEmail(), profile.getId()));

        }
        // Fills the existing set rather than replacing it, so a set obtained earlier from
        // getMemberIds() holds the refreshed entries.
        this._memberIds.addAll(orgMembers);
    }

    /**
     * Queries SCFriendData rows whose _id is in _members through the SDK's observable DAO,
     * selecting PROJECTION_ALL. Returns an empty list when nothing matches, and null when any step
     * throws, closing the iterator first if it was opened.
     */
    private List<SCFriendData> getFriendDataOfMembers(){
        List<SCFriendData> result = null;
        CloseableIterator<SCFriendData> iterator = null;
        try{
            result = new ArrayList<SCFriendData>();
            Dao<SCFriendData, String> dao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCFriendData.class);
            QueryBuilder<SCFriendData, String> builder = dao.queryBuilder();
            builder.selectColumns(SCFriendData.PROJECTION_ALL).where().in("_id", this._members);
            iterator = dao.iterator(builder.prepare());
            while(iterator.hasNext()){
                result.add(iterator.next());
            }

        }catch(Exception e){
            if(iterator != null)
                iterator.closeQuietly();
            result = null;
        }
        return result;
    }

    /**
     * Calling this mutates the group, since fillGroupDetails rebuilds _memberIds before
     * serializing; any exception, including one from the profile or friend lookup, yields null.
     */
    public String toXml(){
        String result = null;
        try{
            fillGroupDetails();

            Serializer srv = new Persister();
            StringWriter writer = new StringWriter();
            srv.write(this, writer);

            result =  writer.toString();

        }catch(Exception e){
            e.printStackTrace();
            result =  null;
        }
        return result;
    }

    /**
     * Parses into a new group, then syncs member ids into _members; malformed XML or any other
     * exception is printed and null is returned.
     */
    public static SCFriendGroup fromXml(String xml){
        SCFriendGroup result = null;

        try{

            Ln.d("fc_tmp", "FrienCallerGroup.fromXml() - %s", xml);

            Serializer srv = new Persister();
            result 		   = srv.read(SCFriendGroup.class, xml);

            result.syncMembers();

        }catch(Exception e){
            e.printStackTrace();
            result = null;
        }


        return result;
    }
}
