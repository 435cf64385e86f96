/*
 * Singleton HashMap from phone number to contact display name, filled by indexContacts.
 */
package com.belmevia.sdk.lib.util.cache;

import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.HashMap;
import java.util.List;

public final class PhoneNameMap extends HashMap<String, String> {
	
	private static PhoneNameMap instance = new PhoneNameMap();
	
	public static PhoneNameMap getInstance() {
		return instance;
	}
	
	/**
	 * Each number maps to the name of the last contact that lists it, and entries are added but
	 * never cleared. Any exception, such as a null list, is printed and stops indexing, while
	 * entries already added are kept.
	 */
	public final void indexContacts(List<? extends IBaseFriendData> friends) {
		try {
			for(IBaseFriendData item: friends) {
				if(item.getPhoneNumbers() == null)
					continue;
				
				String name = item.getDisplayName();
				for(SCPhoneData phone: item.getPhoneNumbers()) {
					this.put(phone.getNumber(), name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
