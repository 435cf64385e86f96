/*
 * Holds one contact email address with its numeric type and label, plus the Email filter URI used
 * for lookups.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

import android.net.Uri;
import android.provider.ContactsContract;

public final class EmailItem extends DataItem {

	public String address;
	public int type;
	public String label;

	public static final Uri CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(address);
		sb.append(",");
		sb.append(type);
		sb.append(",");
		sb.append(label);
		sb.append(")");
		
		return sb.toString();
	}

}
