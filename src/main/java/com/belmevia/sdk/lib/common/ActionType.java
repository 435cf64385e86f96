/*
 * Maps each action to an integer code and an optional wire name, and resolves either one back to a
 * constant, falling back to None when nothing matches.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.lib.xml.StringExtra;

public enum ActionType {
	None(0, null), 
	SMS(1, null), 
	TempUpload(2, null),
	
	GetDid(1001, "GETDID"),
	WebOfferwall(1002, "WEBOFFERWALL"),
	LocalOfferwall(1003, "LOCALOFFERWALL"), 
	InviteAddressBook(1004, "INVITEADDRESSBOOK"),
	InviteSms(1005, "INVITESMS"), 
	Update(1007, "UPDATE"), 
	ConfirmEmail(1006, "CONFIRMEMAIL"), 
	;

	/**
	 * Cached once because values() builds a new array on each call.
	 */
	private static ActionType[] VALUES = values();
	private int code;
	private String wireName;

	public static ActionType fromCode(int code){
		for(ActionType it : ActionType.VALUES){
			if(it.code == code){
				return it;
			}
		}
		// Unknown codes, such as 999, yield None rather than null.
		return ActionType.None;
	}

	public static ActionType fromWireName(String name){
		if(!StringExtra.isNullOrEmpty(name)){
			for(ActionType it : ActionType.VALUES){
				// None, SMS and TempUpload have a null wire name, so they never match here.
				if(it.wireName != null && name.equals(it.wireName)){
					return it;
				}
			}
		}
		return ActionType.None;
	}

	ActionType(int code, String wireName){
		this.code = code;
		this.wireName = wireName;
	}

	public final int getCode(){
		return code;
	}
	
	@Override
	public final String toString() {
		// Returns null for None, SMS and TempUpload.
		return wireName;
	}
}
