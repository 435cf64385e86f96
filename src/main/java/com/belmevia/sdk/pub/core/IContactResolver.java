package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.db.data.IBaseFriendData;

/**
 * Interface for translating c2call user id/phone numbers into display names.
 */
public interface IContactResolver {
	
	/**
	 * With the flag set, an unknown user id falls back to a phone number lookup.
	 */
	String getDisplayNameByUserid(String userid, boolean resolvePhoneNumberIfNoContact);
	String getDisplayNameByFriend(final IBaseFriendData friend);
	void clear();
}
