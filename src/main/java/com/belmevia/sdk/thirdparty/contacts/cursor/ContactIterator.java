/*
 * Adapts a Cursor to Iterator<Contact>. It reads column 0 as a long id, column 1 as the display
 * name and, when present, column 2 as a type. A null cursor behaves as an empty iterator.
 */
package com.belmevia.sdk.thirdparty.contacts.cursor;

import android.database.Cursor;
import android.util.Log;

import com.belmevia.sdk.thirdparty.contacts.model.Contact;

import java.util.Iterator;

public final class ContactIterator implements Iterator<Contact> {

	private final Cursor cursor;
	
	public ContactIterator(Cursor cursor) {
		this.cursor = cursor;
		// Rewinds to before the first row, so the first next() lands on row 0.
		if(cursor != null)
			cursor.moveToPosition(-1);
	}
	
	@Override
	public final boolean hasNext() {
		// With 2 rows, hasNext is true at positions -1 and 0 and false at 1, where isLast holds.
		// For an empty cursor, isAfterLast is what stops iteration.
		return cursor != null ? !cursor.isLast() && !cursor.isAfterLast() : false;
	}

	@Override
	public final Contact next() {
		
		// This does not check hasNext, so a call after the last row reads past the data.
		cursor.moveToNext();
		
		Contact person = Contact.create(cursor.getLong(0), cursor.getString(1));
		int c = cursor.getColumnCount();
		// A third column is treated as the type. Without it, the type stays -1.
		if( c > 2)
			person.setType(cursor.getInt(2));
		
		return person;
	}

	@Override
	public final void remove() {
		Log.e("PersonItertaor", "Remove doesn't have any effect on a PersonIterator");
	}

}
