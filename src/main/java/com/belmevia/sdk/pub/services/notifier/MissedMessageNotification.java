/*
 * Holds the data for one missed-message notification in public mutable fields, filled either one
 * by one after the no-argument constructor or all at once by the full constructor, which stores
 * denotationId as eventid, count as missedEventCount, text as description and alwaysPlaySound as
 * sound.
 */
package com.belmevia.sdk.pub.services.notifier;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class MissedMessageNotification{

	public MissedMessageNotification(){
		
	}
	
	public MissedMessageNotification
	(
		String denotationId
		, String userId
		, int count
		, String text
		, long timestamp
		, String firstName
		, String lastName
		, String email
		, boolean alwaysPlaySound
	){
		this.eventid = denotationId;
		this.userid = userId;
		this.missedEventCount = count;
		this.description = text;
		this.timevalue = timestamp;
		this.firstname = firstName;
		this.lastname = lastName;
		this.email = email;
		this.sound = alwaysPlaySound;
	}
	
	public String eventid;
	public String userid;
	public int missedEventCount;
	public String description;
	public long timevalue;
	public String firstname;
	public String lastname;
	public String email;
	public boolean sound;
	
	/**
	 * Builds the name from first name, last name and email; if that yields null or empty, it falls
	 * back to the SDK's localized unknown label, which needs C2CallSdk to already hold a context.
	 */
	public String getDisplayName(){
		String displayName = ContactExtra.getDisplayName(firstname, lastname, email);
		if(StringUtils.isEmpty(displayName)){
			displayName = C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown);
		}
		
		return displayName;
	}
}
