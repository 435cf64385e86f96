/*
 * Holds a contact's id, display name, a type that defaults to -1, and an optional list of raw
 * contacts that appears in its string form.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

import java.util.List;

public final class Contact {
	
	public long id;
	private int type = -1;

	private final String displayName;
	
	private List<RawContact> rawContacts;
	
	private Contact(long id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
	
	/**
	 * The only way to construct one, because the constructor is private.
	 */
	public static Contact create(long id, String displayName) {
		return new Contact(id, displayName);
	}

	public final String getDisplayName() {
		return displayName;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final int getType() {
		return type;
	}
	
	@Override
	public final String toString() {
		// Produces "id,displayName" followed by " -- " and each raw contact. For example, id 42
		// with the name Ann and no raw contacts gives "42,Ann".
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append(',');
		sb.append(displayName);
		if(rawContacts != null) {
			for(RawContact rc : rawContacts) {
				sb.append(" -- ");
				sb.append(rc.toString());
			}
		}
		
		return sb.toString();
	}
	
}
