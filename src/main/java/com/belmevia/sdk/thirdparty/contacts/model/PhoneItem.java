/*
 * Holds one contact phone number with its numeric type and label, plus the Phone filter URI used
 * for lookups.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

import android.net.Uri;
import android.provider.ContactsContract;

public final class PhoneItem extends DataItem {

	public String number;
	public int type;
	public String label;

	public static final Uri CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
	
	@Override
	public final String toString() {
		// Prints "(number,type,label)", with null fields shown as "null". For example,
		// "(555,2,null)".
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(number);
		sb.append(",");
		sb.append(type);
		sb.append(",");
		sb.append(label);
		sb.append(")");
		
		return sb.toString();
	}


}
