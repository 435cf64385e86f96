/*
 * Holds a postal address and formats it as lines. Street, PO box and neighborhood each take their
 * own line, followed by a final locality line. Null fields are skipped.
 */
package com.belmevia.sdk.thirdparty.contacts.model;

public final class PostalAddress extends DataItem {

	public String street;
	public String poBox;
	public String neighborhood;
	public String city;
	public String region;
	public String postcode;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		if(street != null)
			sb.append(street).append('\n');
		if(poBox != null)
			sb.append(poBox).append('\n');
		if(neighborhood != null)
			sb.append(neighborhood).append('\n');
		
		// The locality line is built from the first non-null of city, region and postcode. For
		// example, a null city with region "CA" and postcode "12345" gives "CA 12345", and a
		// postcode alone gives just the postcode.
		if(city != null) {
			sb.append(city);
			if(region != null)
				sb.append(", ").append(region);
			if(postcode != null)
				sb.append(" ").append(postcode);
		}
		else if(region != null) {
			sb.append(region);
			if(postcode != null)
				sb.append(" ").append(postcode);			
		}
		else if(postcode != null) {
			sb.append(postcode);			
		}

		
		return sb.toString();
	}
	
}
