package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.common.GlobalSecurityToken;
import com.belmevia.sdk.lib.common.aidl.IRegistrationData;
import com.belmevia.sdk.lib.util.StringUtils;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The SCRegistrationData represents the data of a registration request. It is serialized
 * to XML by {@link #toXml()}.
 */
@Root(name="CMDRegister", strict = false)
public class SCRegistrationData extends IRegistrationData.Stub implements Parcelable {

    /** The number pin. */
    @Element(name="NumberPIN", required=false)
    private String _numberPin;

    /** The phone number. */
    @Element(name="OwnNumber", required=false)
    private String _phoneNumber;

    /**
     * When set, toXml recomputes the token. It starts true, setEmail sets it again because the
     * token is derived from the email, and it travels with the parcel.
     */
    private boolean _isTokenDirty = true;
    
    /** The first name. */
    @Element(name="Firstname", required=false)
    private String _firstName;

    /** The last name. */
    @Element(name="Lastname", required=false)
    private String _lastName;

    /** The country. */
    @Element(name="Country", required=false)
    private String _country;

    /** The email. */
    @Element(name="EMail", required=false)
    private String _email;

    /** The password. */
    @Element(name="Password", required=false)
    private String _password;

    /** The device id. */
    @Element(name="DeviceId", required=false)
    private String _deviceId;

    /** The facebook id. */
    @Element(name="fbId", required=false)
    private String _fbId;

    /** The security token. */
    @Element(name="Token", required=false)
    private String _securityToken;

    public SCRegistrationData() {
    }

    /**
     * The read order must match writeToParcel exactly. NumberPIN and OwnNumber are not part of the
     * parcel, so they are null after unparcelling.
     */
    protected SCRegistrationData(Parcel in) {
        _firstName = in.readString();
        _lastName = in.readString();
        _country = in.readString();
        _email = in.readString();
        _password = in.readString();
        _deviceId = in.readString();
        _fbId = in.readString();
        _securityToken = in.readString();
        _isTokenDirty = in.readByte() != 0;
    }
    
    /**
     * Instantiates a new registration data with the following parameters:
     * @param firstName The user first name
     * @param lastName The user last name
     * @param country The country code for the country, where user lives
     * @param email The user email
     * @param password The account password
     * @param deviceId The device id
     * @param fbId The facebook id
     */
    public SCRegistrationData(String firstName, String lastName,
            String country, String email, String password, String deviceId, String fbId) {
        super();
        this._firstName = firstName;
        this._lastName = lastName;
        this._country = country;
        this._email = email;
        this._password = password;
        this._deviceId = deviceId;
        this._fbId = fbId;
    }

    public SCRegistrationData(String firstName, String lastName,
                              String country, String email, String password, String deviceId) {
        this(firstName, lastName, country, email, password, deviceId, null);
    }

    /**
     * The token is derived from the current email. The dirty flag is not cleared here, so every
     * toXml call while it is true computes the token again.
     */
    private void updateToken() {
        this._securityToken = GlobalSecurityToken.getToken(this._email);
        
    }
    
    /**
     * Gets the number pin.
     *
     * @return the number pin
     */
    public String getNumberPIN() {
        return _numberPin;
    }

    /**
     * Sets the number pin.
     *
     * @param _numberPIN the new number pin
     */
    public void setNumberPIN(String _numberPIN) {
        this._numberPin = _numberPIN;
    }

    /**
     * Gets the first name.
     *
     * @return the first name
     */
    public String getFirstName() {
        return _firstName;
    }

    /**
     * Sets the first name.
     *
     * @param _firstName the new first name
     */
    public void setFirstName(String _firstName) {
        this._firstName = _firstName;
    }

    /**
     * Gets the last name.
     *
     * @return the last name
     */
    public String getLastName() {
        return _lastName;
    }

    /**
     * Sets the last name.
     *
     * @param _lastName the new last name
     */
    public void setLastName(String _lastName) {
        this._lastName = _lastName;
    }

    /**
     * Gets the country.
     *
     * @return the country
     */
    public String getCountry() {
        return _country;
    }

    /**
     * Sets the country.
     *
     * @param _country the new country
     */
    public void setCountry(String _country) {
        this._country = _country;
    }

    /**
     * Gets the email.
     *
     * @return the email
     */
    public String getEmail() {
        return _email;
    }

    /**
     * Sets the email.
     *
     * @param _email the new email
     */
    public void setEmail(String _email) {
    	// Marks the token stale because the token depends on the email.
    	this._isTokenDirty = true;
        this._email = _email;
    }

    /**
     * Gets the phone number.
     *
     * @return the phone number
     */
    public String getPhoneNumber() {
        return _phoneNumber;
    }

    /**
     * Sets the phone number.
     *
     * @param _phoneNumber the new phone number
     */
    public void setPhoneNumber(String _phoneNumber) {
        this._phoneNumber = _phoneNumber;
    }

    /**
     * Gets the password.
     *
     * @return the password
     */
    public String getPassword() {
        return _password;
    }

    /**
     * Sets the password.
     *
     * @param _password the new password
     */
    public void setPassword(String _password) {
        this._password = _password;
    }

    /**
     * Gets the device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return _deviceId;
    }

    /**
     * Sets the device id.
     *
     * @param _deviceId the new device id
     */
    public void setDeviceId(String _deviceId) {
        this._deviceId = _deviceId;
    }

    /**
     * Sets the facebook id.
     *
     * @param _fbId the new facebook id
     */
    public void setFbId(String _fbId) {
        this._fbId = _fbId;
    }

    /**
     * Gets the facebook id.
     *
     * @return the facebook id
     */
    public String getFbId() {
        return _fbId;
    }

    /**
     * True only when both phone number and PIN are non-empty.
     */
    public boolean isNumberRegistration() {
        return !StringUtils.anyEmpty(_phoneNumber, _numberPin);
    }

    /**
     * To xml string.
     *
     * @return the string
     */
    public String toXml() {
    	// The token is refreshed before writing so the Token element matches the current email.
    	if(_isTokenDirty) {
    		updateToken();
    	}

        final Serializer s = new Persister();
        final StringWriter wr = new StringWriter();
        try {
            s.write(this, wr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return wr.toString();
    }

    public static final Creator<SCRegistrationData> CREATOR = new Creator<SCRegistrationData>() {
        @Override
        public SCRegistrationData createFromParcel(Parcel in) {
            return new SCRegistrationData(in);
        }

        @Override
        public SCRegistrationData[] newArray(int size) {
            return new SCRegistrationData[size];
        }
    };

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_firstName);
        dest.writeString(_lastName);
        dest.writeString(_country);
        dest.writeString(_email);
        dest.writeString(_password);
        dest.writeString(_deviceId);
        dest.writeString(_fbId);
        dest.writeString(_securityToken);
        // Parcel has no boolean writer here, so the flag is stored as the byte 1 or 0.
        dest.writeByte((byte) (_isTokenDirty ? 1 : 0));
    }

}
