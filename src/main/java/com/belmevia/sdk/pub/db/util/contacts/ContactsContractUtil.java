/*
 * Builds SCFriendData objects from Android contacts. loadContact queries the ContactsContract Data
 * table for one contact id, and the public fromContactCursor and fromEmailContactCursor convert
 * the row a cursor currently points at. Column positions are read once and cached in two static
 * index holders that are reused for every later cursor. Phone numbers, and the email in
 * loadContact, come from ContactAPI rather than the cursor, so each such conversion makes a
 * further contacts lookup.
 */
package com.belmevia.sdk.pub.db.util.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belmevia.android.lib.contactapi.apis.ContactAPI;
import com.belmevia.android.lib.contactapi.common.Email;
import com.belmevia.android.lib.contactapi.common.Phone;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCPhoneNumber;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

import java.util.ArrayList;
import java.util.List;

public class ContactsContractUtil {
	
	
	/**
	 * Loads the contact details for a specific contact id
	 * @param contactId: The contact id to load
	 * @param context: An android application context.
	 * @return A {@link SCFriendData} instance filled with the contacts
	 * details for the given contact id. <br />
	 * NOTE: In case the contact does not exist the result will be null! 
	 */
	public static SCFriendData loadContact(Context context, long contactId){
		Ln.d("fc_tmp", "FriendManager.loadContact() - id: %d", contactId);
		SCFriendData item = null;
        String where;
        Cursor cur = null;
        
        try{
			where = String.format("%s = '%d'", ContactsContract.Data.CONTACT_ID, contactId);
			cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, CONTACT_PROJECTION, where, null, null);
			if(cur.getCount() == 0){
				Ln.d("fc_tmp", "FriendManager.loadContact() - no contact found for id: %d", contactId);
			}
			else{
				// A fresh cursor sits before its first row at position -1, and without this move
				// fromContactCursor would return null.
				cur.moveToNext();
				item = fromContactCursor(cur, true);
				// The base index holder reads no email column, so the contact's first email from
				// ContactAPI is set here instead.
				ArrayList<Email> emails = ContactAPI.instance().getEmailAddresses(context, String.valueOf(contactId));
				if(emails != null && emails.isEmpty() == false){
					item.setEmail(emails.get(0).getAddress());
				}
			}
        }
        catch(Exception e){
        	e.printStackTrace();
        	item = null;
        }
        
        finally{
			if(cur != null)
				cur.close();
        }
		return item;
	}
	
	

	/**
	 * Holder for cursors that also carry the email address column; its type alone decides whether
	 * the conversion reads email.
	 */
	private static class ContactEmailCursorIndices extends CursorIndices{
		public int email;
	}

	
	/**
	 * Column positions for one cursor layout; each holds getColumnIndex's result, which is -1 for
	 * an absent column.
	 */
	private static class CursorIndices{
		public int contactId;
		public int rawId;
		public int displayName;
		public int photoId;
		public int mime;
	}
	
	
	
	/**
	 * Filled from the first cursor passed and never refreshed, so every later cursor must have the
	 * same column order, or values are read from the wrong columns.
	 */
	public static void ensureEmailCurusorIndices(Cursor cursor){
    	if(contactEmailCursorIndices == null){
    		contactEmailCursorIndices = new ContactEmailCursorIndices();
    		contactEmailCursorIndices.rawId = cursor.getColumnIndex(ContactsContract.Data._ID);
    		contactEmailCursorIndices.contactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
    		contactEmailCursorIndices.displayName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
    		contactEmailCursorIndices.email = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
            contactEmailCursorIndices.photoId = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
    	}
    }
	
	
	/**
	 * Same one-time caching for the base holder, which also resolves the MIMETYPE column.
	 */
	public static void ensureContactCurusorIndices(Cursor cursor){
    	if(contactCursorIndices == null){
    		contactCursorIndices = new CursorIndices();
    		contactCursorIndices.rawId = cursor.getColumnIndex(ContactsContract.Data._ID);
    		contactCursorIndices.contactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
    		contactCursorIndices.displayName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            contactCursorIndices.photoId = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
            contactCursorIndices.mime = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
    	}
    }

	
	/**
	 * Returns null for a null or closed cursor, or one not yet moved onto a row. Base columns are
	 * read through the indices argument, whose type also decides whether the
	 * email column is read.
	 */
	private static SCFriendData fromContactCursor(Cursor cursor, boolean withPhoneNumbers, CursorIndices indices){
		if(cursor == null || cursor.isClosed() || cursor.getPosition() < 0)
			return null;
		
		try{ 
			long contactId = cursor.getLong(indices.contactId);
			SCFriendData item = new SCFriendData();
			item.setId(String.valueOf(contactId));
			item.setDisplayName(cursor.getString(indices.displayName));
			// Only the email holder passes this check; the email index is then read from the
			// static holder.
			if(indices instanceof ContactEmailCursorIndices){
				ensureEmailCurusorIndices(cursor);
				item.setEmail(cursor.getString(contactEmailCursorIndices.email));
			}
			item.setUserType(5);
			// Stores the photo id as decimal text, e.g. 17 becomes "17".
			item.setImageLarge(cursor.getInt(indices.photoId) + "");
			
			if(withPhoneNumbers)
			{
				// When ContactAPI returns no numbers, the item's phone list is left unset rather
				// than set to an empty list.
				List<SCPhoneNumber> phoneNumbers = getPhoneNumbersFromContactCursor(contactId);
				if(phoneNumbers != null && phoneNumbers.isEmpty() == false){
					ArrayList<SCPhoneData> phoneDatas = new ArrayList<SCPhoneData>();
					for(SCPhoneNumber pn : phoneNumbers){
						phoneDatas.add(new SCPhoneData(pn.getNumber(), pn.getType().toString(), item));
					}
					item.setPhoneNumbers(phoneDatas);
				}
			}
			return item;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
		
	/**
	 * The first cursor passed here fixes the cached indices for all later calls.
	 */
	public static SCFriendData fromContactCursor(Cursor cursor, boolean withPhoneNumbers){
		ensureContactCurusorIndices(cursor);
		return fromContactCursor(cursor, withPhoneNumbers, contactCursorIndices);

    }
	
	
	public static SCFriendData fromEmailContactCursor(Cursor cursor, boolean withPhoneNumbers){
		ensureEmailCurusorIndices(cursor);
		return fromContactCursor(cursor, withPhoneNumbers, contactEmailCursorIndices);
	}
	
	
	/**
	 * Takes no cursor: numbers come from ContactAPI using the SDK's global context. Android's
	 * home, mobile and work types map to the matching SCPhoneNumberType, and every other type,
	 * such as fax, maps to Other, keeping ContactAPI's order.
	 */
	private static List<SCPhoneNumber> getPhoneNumbersFromContactCursor(long contactId) {
    	List<SCPhoneNumber> pns = new ArrayList<SCPhoneNumber>();
    	for(Phone phone : ContactAPI.instance().getPhoneNumbers(C2CallSdk.context(), String.valueOf(contactId))) {
            SCPhoneNumberType type = SCPhoneNumberType.Other;
            
            switch(phone.getType()) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                type = SCPhoneNumberType.Home;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                type = SCPhoneNumberType.Mobile;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                type = SCPhoneNumberType.Work;
                break;
            default:
                break;
            }
            pns.add(new SCPhoneNumber(type, phone.getNumber()));
            
        }
        return pns;
    }

	/**
	 * Columns that loadContact queries; ensureContactCurusorIndices resolves exactly these.
	 */
	public static final String[] CONTACT_PROJECTION = new String[] {  
        ContactsContract.Data._ID,  
        ContactsContract.Data.CONTACT_ID,  
        ContactsContract.Data.DISPLAY_NAME,
        ContactsContract.Contacts.PHOTO_ID,
        ContactsContract.Data.MIMETYPE,  
    };  

	public static final String[] CONTACT_EMAIL_PROJECTION = new String[] {  
        ContactsContract.Data._ID,  
        ContactsContract.Data.CONTACT_ID,  
        ContactsContract.Data.DISPLAY_NAME,
        ContactsContract.Contacts.PHOTO_ID,
        ContactsContract.Data.MIMETYPE,  
        ContactsContract.CommonDataKinds.Email.ADDRESS
    };  

	
	/**
	 * Filled lazily on first use and never cleared, so they stay shared by all callers for the
	 * life of the process.
	 */
	private static CursorIndices contactCursorIndices;
	private static ContactEmailCursorIndices contactEmailCursorIndices;
}
