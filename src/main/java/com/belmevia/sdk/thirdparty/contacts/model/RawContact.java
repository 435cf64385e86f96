/*
 * Holds one account-level record of a contact: the account, the display name, an organization, and
 * lists of emails, phones and addresses.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

import java.util.List;

public final class RawContact {

	public long id;
	public String accountName;
	public String accountType;
	public String displayName;
	
	public Organization organization;
	public List<EmailItem> emails;
	public List<PhoneItem> phones;
	public List<PostalAddress> addresses;
	
	@Override
	public final String toString() {
		// The format is "id//accountType/accountName/displayName [organization] :: " followed by
		// each item and '/'. A null organization prints as "null". The emails, phones and
		// addresses lists must all be set, because a null list throws NullPointerException in its
		// loop.
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append("//");
		sb.append(accountType);
		sb.append('/');
		sb.append(accountName);
		sb.append('/');
		sb.append(displayName);
		
		sb.append(" [");
		sb.append(organization);
		sb.append(']');
		sb.append(" :: ");
		for(EmailItem e : emails) {
			sb.append(e).append('/');
		}
		
		for(PhoneItem p : phones) {
			sb.append(p).append('/');
		}

		for(PostalAddress p : addresses) {
			sb.append(p).append('/');
		}
		
		return sb.toString();
	}
	
	
	
}
