package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.thirdparty.contacts.model.Contact;

/**
 * Contact display name from C2CallContacts.
 * Use contact's firstname/lastname combination to create the display name.
 * Fallback to phone book display name if no firstname or lastname set.
 * Fallback to phone number lookup or the c2call userid if no contact was found in the c2call contact database.
 */
public class SCContactResolver implements IContactResolver {
	/**
	 * Phone book name is used only when the friend has neither first nor last name; any failure is
	 * logged and gives null.
	 */
	@Override
	public String getDisplayNameByFriend(final IBaseFriendData friendData){
		if (friendData != null){
			try{
				if (StringUtils.isEmpty(friendData.getFirstname()) && StringUtils.isEmpty(friendData.getLastname())){
					Contact person = C2CallSdk.phoneNumberCache().lookupPerson(friendData);
					if (person != null && !StringUtils.isEmpty(person.getDisplayName())){
						return person.getDisplayName();
					}
				}
				return getDisplayName(friendData, SortOrder.FirstSecond);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void clear() {
		// Only fetches the cache; nothing is cleared here.
		C2CallSdk.phoneNumberCache();
	}

	/**
	 * Unknown id without fallback returns the id itself; with fallback the lookup result is
	 * returned even if null.
	 */
	@Override
	public String getDisplayNameByUserid(final String userid, final boolean fallbackToPhoneNumber){
		try{
			SCFriendData friendData = SCFriendData.dao().queryForId(userid);
            if (friendData != null){
                return getDisplayNameByFriend(friendData);
            }
            if(fallbackToPhoneNumber){
	            String phontNumberName = C2CallSdk.phoneNumberCache().lookupName(userid);
	            return phontNumberName;
            }
		}
		catch(Exception e){
            e.printStackTrace();
		}
        return userid;
	}
	
	
	/**
	 * Get display name with fallback to email address, phone number id or a generic label.
	 */
	public String getDisplayName(IBaseFriendData friend, SortOrder style) {
		String displayName = getDisplayNameByNamesOnly(style, friend);
		String email = friend.getEmail();
		String id = friend.getId();
	
		if (!StringUtils.isEmpty(displayName)){
			return displayName;
		}
		else if (!StringUtils.isEmpty(email)){
			return email;
		}
		else if (StringUtils.isPhoneNumber(id)){
			return id;
		}
		else{
			return C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown);
		}
	}
	

	
	/**
	 * Get display name without fallback to email address etc.
	 */
	protected String getDisplayNameByNamesOnly(final SortOrder style, IBaseFriendData friend) {
	
		final String firstName = friend.getFirstname();
		final String lastName = friend.getLastname();
	
		String displayName = null;
		// A null style throws here in the switch.
		switch (style) {

		case None:
		case FirstSecond:
			displayName = StringUtils.nullToEmpty(firstName).trim();
			// Last name is appended only when not empty, so "Ann" and null give "Ann" without a
			// trailing space.
			if (!StringUtils.isEmpty(lastName)) {
				displayName += " " + StringUtils.nullToEmpty(lastName).trim();
			}
			break;
		case SecondFirst:
			displayName = StringUtils.nullToEmpty(lastName).trim();
			if (!StringUtils.isEmpty(firstName)) {
				displayName += " " + StringUtils.nullToEmpty(firstName).trim();
			}
			break;
		case SecondCommaFirst:
			displayName = StringUtils.nullToEmpty(lastName).trim();
			if (!StringUtils.isEmpty(firstName)) {
				// The comma is added only when a last name exists, e.g. "Smith, Ann" or just
				// "Ann".
				if (!StringUtils.isEmpty(displayName)) {
					displayName += ", ";
				}
				displayName += StringUtils.nullToEmpty(firstName).trim();
			}
			break;
		default:
			break;
		}
	
		return displayName;
	}

}
