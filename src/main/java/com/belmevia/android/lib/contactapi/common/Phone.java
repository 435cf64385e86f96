/*
 * Immutable holder of one number and its type, as read from the phone rows of the contacts
 * provider.
 */
package com.belmevia.android.lib.contactapi.common;

/**
 * One phone number of a contact; type is a ContactsContract.CommonDataKinds.Phone type.
 */
public class Phone {
	private final String number;
	private final int type;

	public Phone(String number, int type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}
}
