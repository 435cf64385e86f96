/*
 * Keeps C2CContact entries in an array that setFriends rebuilds in sorted order, and answers
 * lookups by position or user id against that array. Every lookup goes through size(), which is
 * zero while the array is null, and indexes refer to the sorted array rather than the caller's
 * input.
 */
package com.telnevex.lib.c2call;

import java.util.TreeMap;

public class C2CContacts {
	
	/**
	 * Field contacts stores the contacts
	 */
	private C2CContact[] contacts;

	/**
	 * Constructor for C2CContacts.
	 * @param friends C2CContact[]
	 */
	public C2CContacts( C2CContact[] friends ){
		setFriends(friends);
	}

	/**
	 * Method getFriends returns the contacts of this C2CContacts object.
	 * @return the contacts (type C2CContact[]) of this C2CContacts object.
	 */
	public C2CContact[] getFriends() {
		// Returns the stored array itself, or null after setFriends(null), so element changes made
		// by a caller are seen by later lookups.
		return contacts;
	}

	/**
	 * Method setFriends sets the contacts of this C2CContacts object, sorted by name, first name or email.
	 * @param friends C2CContact[]
	 */
	public void setFriends(C2CContact[] friends) {
		if( friends != null ){
			// The key prefix makes entries with a name sort first, then those with only a first
			// name, then the rest by email (a null email becomes the text "null"); the appended
			// input index keeps equal names apart, so two entries named Doe at 0 and 1 become
			// 1:Doe0 and 1:Doe1. A null element throws NullPointerException.
			TreeMap<String, C2CContact> fmap = new TreeMap<String, C2CContact>();
			for( int i=0;i<friends.length;i++ ){
				 C2CContact f = friends[i];
				 if( f.getName() != null ){
					 fmap.put("1:"+f.getName()+i, f);
				 } else if( f.getFirstName() != null ){
					 fmap.put("2:"+f.getFirstName()+i, f);
				 } else {
					 fmap.put("3:"+f.getEmail()+i, f);
				 }
			}
			this.contacts = fmap.values().toArray(new C2CContact[]{});
		} else {
			this.contacts = null;
		}
	}

	/**
	 * Method getFriend returns the contact with idx id.
	 * @param idx int
	 * @return C2CContact
	 */
	public C2CContact getFriend( int idx ){
		// An index at or past size() yields null, including any index while the array is null; a
		// negative index still throws ArrayIndexOutOfBoundsException.
		return idx < size() ? (C2CContact)contacts[idx] : (C2CContact)null;
	}

	/**
	 * Method getFriendForId returns the contact with a specific userid
	 * @param uid String
	 * @return C2CContact
	 */
	public C2CContact getFriendForId( String uid ){
		C2CContact contact = null;
		if( size() != 0 ){
			for( int i=0;i<size();i++ ){
				// Entries without a user id are skipped, and the first match in sorted order wins;
				// a null uid never matches.
				if( getFriend(i).getUserid() != null && getFriend(i).getUserid().equals(uid) ){
					contact = getFriend(i);
					return contact;
				}
			}// for loop end
		}
		return contact;
	}
	
	/**
	 * Method getContactIndexByUserID returns the Index of a contact with the given userID
	 * @return index of C2CContact, or -1 if not found
	 */
	public int getContactIndexByUserID(String userID) {
		if( size() != 0 ){
			for( int i=0;i<size();i++ ){
				if( getFriend(i).getUserid() != null ){
					if( getFriend(i).getUserid().equals(userID) ){
						return i;
					}
				}
			}// for loop end
		}
		return -1;
	}

	/**
	 * Method size returns the number of contacts.
	 * @return int
	 */
	public int size(){
		int sz = 0;
		if( contacts != null ){
			sz = contacts.length;
		}
		return sz;
	}
}
