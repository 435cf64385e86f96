/*
 * Reads the email and phone data rows of one contact from the contacts provider through one shared
 * instance. Both methods follow the same steps. They query the data table of their kind with the
 * contact id bound as a selection argument, copy each row's value and type into a value object,
 * and close the cursor even when reading fails. Each call queries again and returns a new list.
 */
package com.belmevia.android.lib.contactapi.apis;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belmevia.android.lib.contactapi.common.Email;
import com.belmevia.android.lib.contactapi.common.Phone;

import java.util.ArrayList;

/**
 * Reads a contact's email addresses and phone numbers from Android's contacts provider.
 */
public class ContactAPI {

	/**
	 * Created eagerly, so instance() always returns the same object.
	 */
	private static final ContactAPI instance = new ContactAPI();

	public static ContactAPI instance() {
		return instance;
	}

	protected ContactAPI() {
	}

	/**
	 * Never null; empty when the contact has no address or the provider gives no cursor.
	 */
	public ArrayList<Email> getEmailAddresses(Context context, String contactId) {
		ArrayList<Email> emails = new ArrayList<Email>();
		// Columns are read by position below, so index 0 and index 1 follow the order of this
		// projection.
		Cursor cur = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE },
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { contactId },
				null);
		if (cur == null)
			return emails;

		try {
			while (cur.moveToNext()) {
				emails.add(new Email(cur.getString(0), cur.getInt(1)));
			}
		} finally {
			// Closing in finally releases the cursor even when a row read throws.
			cur.close();
		}
		return emails;
	}

	/**
	 * Never null; empty when the contact has no number or the provider gives no cursor.
	 */
	public ArrayList<Phone> getPhoneNumbers(Context context, String contactId) {
		ArrayList<Phone> phones = new ArrayList<Phone>();
		Cursor cur = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { contactId },
				null);
		if (cur == null)
			return phones;

		try {
			while (cur.moveToNext()) {
				phones.add(new Phone(cur.getString(0), cur.getInt(1)));
			}
		} finally {
			cur.close();
		}
		return phones;
	}
}
