/*
 * Common read view of a friend record: id, names, email, phone numbers, and the manager object
 * bound to it.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.BaseFriendManager;

import java.util.Collection;

public interface IBaseFriendData
{
	BaseFriendManager<?> getManager();

	String getId();

	String getDisplayName();
	
	String getEmail();
	
	String getFirstname();
	
	String getLastname();
	
	Collection<SCPhoneData> getPhoneNumbers();

}
