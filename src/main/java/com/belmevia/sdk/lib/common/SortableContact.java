/*
 * A contact entry ordered by display name: first and last name joined with a blank and trimmed, or
 * the nickname when both are empty. The key and tag are only stored, and the key can be read
 * through getKey.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.common.aidl.IOpenInvite;
import com.belmevia.sdk.lib.util.StringUtils;

public class SortableContact extends IOpenInvite.Stub implements Comparable {
	private String firstName;
	private String lastName;
	private String nickname;
	private String tag;
	
	private String key;
	
	@Override
	public int compareTo(Object another) {
		SortableContact contact = (SortableContact)another;
		// Comparison uses case-sensitive String order, so "bob" sorts after "Zoe".
		return getSortName().compareTo(contact.getSortName());
	}

	public SortableContact(){
		
	}
	
	public SortableContact(String key, String firstName, String lastName, String nickname, String tag){
		this.key = key;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickname = nickname;
		this.tag = tag;
	}
	
	public final String getKey(){
		return key;
	}
	
	/**
	 * Trims the text and folds each run of white space into one blank; null gives "".
	 */
	public static String normalize(final String text){
		return StringUtils.nullToEmpty(text).trim().replaceAll("\\s+", " ");
	}

	private String getSortName(){
		String first, last;
		
		first = StringUtils.nullToEmpty(firstName);
		last = StringUtils.nullToEmpty(lastName);

		// With firstName null and lastName "Lee", this is " Lee", which is trimmed to "Lee".
		String result = first + " " + last;
		result = result.trim();
		if(StringUtils.isEmpty(result)){
			result = StringUtils.nullToEmpty(nickname);
		}
		assert(!StringUtils.isEmpty(result));
		return result;
	}
	

}
