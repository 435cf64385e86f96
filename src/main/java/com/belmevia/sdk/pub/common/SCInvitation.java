/*
 * Describes an invitation to a contact by first name, last name, email and an optional message,
 * usable both as an AIDL IInvitation binder stub and as a Parcelable. Display names fall back from
 * the full name to the email, and invitations sort by that display name. toXml renders the
 * invitation as a CMDInvite element.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belmevia.sdk.lib.common.aidl.IInvitation;
import com.belmevia.sdk.lib.util.StringUtils;

public class SCInvitation extends IInvitation.Stub implements Parcelable, Comparable<SCInvitation> {


    private final String _firstName;
    private final String _lastName;
    private final String _email;
    private String _message;

    public SCInvitation(String firstName, String lastName, String email){
        this(firstName, lastName, email, null);
    }

    public SCInvitation(String firstName, String lastName, String email, String message){
        this._firstName = firstName;
        this._lastName  = lastName;
        this._email     = email;
        this._message   = message;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public String getEmail() {
        return _email;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    /**
     * Convenience method to get the best possible name. Return the full name if available. Otherwise the EMail-address.
     */
    public String getNameOrEmail(){
        // Null parts become empty and the joined string is trimmed; for example, first null and
        // last "Doe" gives " Doe" and then "Doe". With no name the email is used, and with all
        // three missing the result is an empty string.
        String fullName = (StringUtils.nullToEmpty(getFirstName()) + " " + StringUtils.nullToEmpty(getLastName())).trim();
        if(StringUtils.isEmpty(fullName))
            fullName = StringUtils.nullToEmpty(getEmail());

        assert(!StringUtils.isEmpty(fullName));
        return fullName;
    }

    public String getName(){
        // Same fallback as getNameOrEmail: full name first, then email.
        String fullName = (StringUtils.nullToEmpty(getFirstName()) + " " + StringUtils.nullToEmpty(getLastName())).trim();
        if(StringUtils.isEmpty(fullName))
            fullName = StringUtils.nullToEmpty(getEmail());



        assert(!StringUtils.isEmpty(fullName));
        return fullName;
    }

    @Override
    public int compareTo(SCInvitation another) {
        // Case-sensitive lexicographic order of display names; a null argument throws
        // NullPointerException.
        return getNameOrEmail().compareTo(another.getNameOrEmail());
    }

    /**
     * Built by string concatenation, with each value passed through TextUtils.htmlEncode so
     * characters such as < and & become entities. Null or empty fields are left out entirely, so
     * an invitation with nothing set gives just the empty CMDInvite element.
     */
    public String toXml(){
        String xml = "<CMDInvite>";
        if(this._firstName != null && !this._firstName.equals("")){
            xml += "<Firstname>" + TextUtils.htmlEncode(this._firstName) + "</Firstname>";
        }
        if(this._lastName != null && !this._lastName.equals("")){
            xml += "<Lastname>" + TextUtils.htmlEncode(this._lastName) + "</Lastname>";
        }
        if(this._email != null && !this._email.equals("")){
            xml += "<EMail>" + TextUtils.htmlEncode(this._email) + "</EMail>";
        }

        if(this._message != null && !this._message.equals("")){
            xml += "<Comment>" + TextUtils.htmlEncode(this._message) + "</Comment>";
        }

        xml += "</CMDInvite>";
        return xml;
    }
    
    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected SCInvitation(Parcel in) {
        _firstName = in.readString();
        _lastName = in.readString();
        _email = in.readString();
        _message = in.readString();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_firstName);
        dest.writeString(_lastName);
        dest.writeString(_email);
        dest.writeString(_message);
	}

    public static final Creator<SCInvitation> CREATOR = new Creator<SCInvitation>() {
        @Override
        public SCInvitation createFromParcel(Parcel in) {
            return new SCInvitation(in);
        }

        @Override
        public SCInvitation[] newArray(int size) {
            return new SCInvitation[size];
        }
    };
}
