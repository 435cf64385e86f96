/*
 * Holds a contact's organization details. The string form omits any field that is null.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

public final class Organization extends DataItem {

	public String company;
	public String title;
	public String department;
	public String phoneticName;

	@Override
	public final String toString() {
		// For example, company "Foo", department "Sales", title "Lead" and no phonetic name give
		// "Foo Sales Lead". With the company alone, the result is "Foo " with a trailing space.
		StringBuilder sb = new StringBuilder();
		
		if(company != null)
			sb.append(company).append(' ');
		if(department != null)
			sb.append(department).append(' ');
		if(title != null)
			sb.append(title);
		if(phoneticName != null)
			sb.append(", ").append(phoneticName);
		
		return sb.toString();
	}
	
}
