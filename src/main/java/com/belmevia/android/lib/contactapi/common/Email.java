/*
 * Immutable holder of one address and its type, as read from the email rows of the contacts
 * provider.
 */
package com.belmevia.android.lib.contactapi.common;

/**
 * One email address of a contact; type is a ContactsContract.CommonDataKinds.Email type.
 */
public class Email {
	private final String address;
	private final int type;

	public Email(String address, int type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public int getType() {
		return type;
	}
}
