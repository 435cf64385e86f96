/*
 * Keeps C2CFriend entries in an array that setFriends rebuilds in sorted order, and finds entries
 * by position, user id or email. Every lookup goes through size(), which is zero while the array
 * is null, and indexes refer to the sorted array rather than the input.
 */
package com.telnevex.lib.c2call;

import java.util.TreeMap;

public class C2CFriends {
	
	/**
	 * Field friends stores the friends
	 */
	private C2CFriend[] friends;

	/**
	 * Constructor for C2CFriends.
	 * @param friends C2CFriend[]
	 */
	public C2CFriends( C2CFriend[] friends ){
		setFriends(friends);
	}

	/**
	 * Method getFriends returns the friends of this C2CFriends object.
	 * @return the friends (type C2CFriend[]) of this C2CFriends object.
	 */
	public C2CFriend[] getFriends() {
		return friends;
	}

	/**
	 * Method setFriends sets the friends of this C2CFriends object, sorted by name, first name or email.
	 * @param friends C2CFriend[]
	 */
	public void setFriends(C2CFriend[] friends) {
		if( friends != null ){
			// Prefixes 1:, 2: and 3: sort entries with a name, then only a first name, then by
			// email; the appended index keeps equal names distinct, but compares as text, so for
			// two equal names the one at index 10 sorts before the one at index 2. A null element
			// throws NullPointerException.
			TreeMap<String, C2CFriend> fmap = new TreeMap<String, C2CFriend>();
			for( int i=0;i<friends.length;i++ ){
				 C2CFriend f = friends[i];
				 if( f.getName() != null ){
					 fmap.put("1:"+f.getName()+i, f);
				 } else if( f.getFirstName() != null ){
					 fmap.put("2:"+f.getFirstName()+i, f);
				 } else {
					 fmap.put("3:"+f.getEmail()+i, f);
				 }
			}
			this.friends = fmap.values().toArray(new C2CFriend[]{});
		} else {
			this.friends = null;
		}
	}

	/**
	 * Method getFriend returns the friend with idx id.
	 * @param idx int
	 * @return C2CFriend
	 */
	public C2CFriend getFriend( int idx ){
		// Returns null at or past size() and throws for a negative index.
		return idx < size() ? (C2CFriend)friends[idx] : (C2CFriend)null;
	}

	/**
	 * Method getFriendForId returns the friend with a specific userid
	 * @param uid String
	 * @return C2CFriend
	 */
	public C2CFriend getFriendForId( String uid ){
		C2CFriend friend = null;
		if( size() != 0 ){
			for( int i=0;i<size();i++ ){
				if( getFriend(i).getUserid() != null && getFriend(i).getUserid().equals(uid) ){
					friend = getFriend(i);
					return friend;
				}
			}// for loop end
		}
		return friend;
	}
	
	/**
	 * Method getFriendIndexByUserID returns the Index of a friend with the given userID
	 * @return index of C2CFriend, or -1 if not found
	 */
	public int getFriendIndexByUserID(String userID) {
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
	 * Compares emails exactly and case-sensitively, skips entries without one, and returns the
	 * first match in sorted order or null.
	 */
	public C2CFriend getFriendByEmail( String email ){
		C2CFriend friend = null;
		if( size() != 0 ){
			for( int i=0;i<size();i++ ){
				if( getFriend(i).getEmail() != null && getFriend(i).getEmail().equals(email) ){
					friend = getFriend(i);
					return friend;
				}
			}
		}
		return friend;
	}
	
	/**
	 * Method size returns the number of friends.
	 * @return int
	 */
	public int size(){
		int sz = 0;
		if( friends != null ){
			sz = friends.length;
		}
		return sz;
	}
}
