package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.thirdparty.contacts.model.Contact;

/**
 * System global cache for phone numbers.
 */
public interface IPhoneNumberCache {
	/**
	 * Returns the phone book person for the number.
	 */
	Contact lookupPerson(String phoneNumber);

	String lookupName(String phoneNumber);
	Long lookupId(String phoneNumber);

	/**
	 * Checks if this number is listed in the phone book or not.
	 */
	SCPhoneNumberType lookupNumberType(String phoneNumber);
	
	/**
	 * Resets the internal cache.
	 */
	void clear();

	/**
	 * Looks up the phone book person matching the friend's data.
	 */
	Contact lookupPerson(IBaseFriendData friendData);
	
}
