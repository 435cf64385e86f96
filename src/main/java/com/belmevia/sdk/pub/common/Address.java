/*
 * Value class for a postal address with public fields, a copy constructor and field-by-field
 * equality that treats two nulls as equal.
 */
package com.belmevia.sdk.pub.common;

/**
 * Postal address of a contact's particulars.
 */
public class Address {
	public String street;
	public String zip;
	public String city;
	public String country;

	public Address() {
	}

	public Address(Address other) {
		this.street = other.street;
		this.zip = other.zip;
		this.city = other.city;
		this.country = other.country;
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof Address) {
			Address a = (Address) other;
			return equal(street, a.street) && equal(zip, a.zip) && equal(city, a.city) && equal(country, a.country);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 0;
		// Hashes the four fields in the same order equals compares them, with null counting as 0,
		// so equal addresses always get equal hashes.
		for(String s : new String[] { street, zip, city, country }) {
			h = 31 * h + (s == null ? 0 : s.hashCode());
		}
		return h;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
