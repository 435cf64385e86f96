/*
 * Finds device contacts by phone number through the ContactsContract PhoneLookup filter URI. The
 * query returns rows of id, display name and number type. ContactIterator turns each row into a
 * Contact, and the rows are copied into a list before the cursor is closed. Callers therefore get
 * an iterator that stays usable after the query is finished.
 */
package com.belmevia.sdk.thirdparty.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.belmevia.sdk.thirdparty.contacts.cursor.ContactIterator;
import com.belmevia.sdk.thirdparty.contacts.model.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactLookup {

	public static String[] CONTACT_PROJECTION = new String[] { Contacts._ID,
			RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME,
			RawContacts.ACCOUNT_TYPE, Data.DISPLAY_NAME };

	private final Context context;
	public ContactLookup(Context context) {
		this.context = context;
	}
	
	
	public final Iterator<Contact> lookup(String phoneNumber) {
		
		// The order matters: ContactIterator reads column 0 as the id, column 1 as the display
		// name and column 2 as the type.
		String[] mPhoneNumberProjection = new String[] {
				PhoneLookup._ID,
				PhoneLookup.DISPLAY_NAME,
				PhoneLookup.TYPE
		};

		// The number is URI-encoded so that characters such as '+' or '#' become part of the
		// filter segment and do not change the path.
		Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor c = context.getContentResolver().query(
				contactUri, 
				mPhoneNumberProjection, null, null, null);		
		
		// The rows are read into a list and the cursor is closed. The query may return null, and
		// the iterator then reports no elements.
		List<Contact> contacts = new ArrayList<Contact>();
		for(Iterator<Contact> it = new ContactIterator(c); it.hasNext();)
			contacts.add(it.next());
		if(c != null)
			c.close();
		return contacts.iterator();
	}
	
}
