/*
 * Defines phone number kinds, each with a sort order and a string code. It converts between codes,
 * orders, Android contact phone types and display labels. toString returns the code, while
 * toString(Context) gives localized text.
 */
package com.belmevia.sdk.pub.common;

import android.content.Context;
import android.provider.ContactsContract;

import com.belmevia.sdk.R;

public enum SCPhoneNumberType {
	None(-1,null),
	Work(0,"NT_WORK"),
	Mobile(1,"NT_MOBILE"),
	Home(2,"NT_HOME"),
	Other(3,"NT_OTHER");
	
	private int _order;
	private String _value;
	
	private SCPhoneNumberType(int order, String value){
		_order = order;
		_value = value;
	}
	
	public final int order(){
		return _order;
	}
	
	public final static SCPhoneNumberType create(String value){
		// None's code is null, so a null or unmatched code returns None.
		if(value != null){
			for(SCPhoneNumberType nt : SCPhoneNumberType.values()){
				if(value.equals(nt._value))
					return nt;
			}
		}
		return None;
	}
	
	public final static SCPhoneNumberType create(int order){
		for(SCPhoneNumberType nt : SCPhoneNumberType.values()){
			if(nt._order == order)
				return nt;
		}		
		return None;
	}
	
	public final static SCPhoneNumberType fromContactsContract(int contactsPhone){
		SCPhoneNumberType pt = null;
		switch(contactsPhone){
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			pt = Home;
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			pt = Mobile;
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			pt = Work;
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
		// Any Android phone type other than home, mobile and work, such as a fax type, is reported
		// as Other.
		default:
			pt = Other;
			break;
		}

		return pt;
	}
	
	public final String toString(){
		return _value;
	}
	
	public final String toString(Context context){
		try{
			switch(this){
			case Work:
				return context.getString(R.string.sc_std_label_phone_work);
			case Mobile:
				return context.getString(R.string.sc_std_label_phone_mobile);
			case Home:
				return context.getString(R.string.sc_std_label_phone_home);
			case Other:
				return context.getString(R.string.sc_std_label_phone_other);
			default:
				// None has no label resource and is shown as a dash.
				return "-";
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			// If the resource lookup throws, the string code such as NT_WORK is returned instead.
			return toString();
		}
	}
	
	
}
