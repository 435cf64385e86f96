/*
 * Joins the lines of a geocoder Address into a single string.
 */
package com.belmevia.sdk.lib.util.text;

import android.location.Address;

/**
 * Turns a geocoder address into one line of text.
 */
public final class AddressFormatter {

	private AddressFormatter() {
	}

	/**
	 * Joins the address lines with the separator, e.g. "Main St 1, 10115 Berlin, Germany".
	 */
	public static String format(Address address, String separator) {
		final StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex is -1 for an address without lines, so the result is then empty.
		for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			final String line = address.getAddressLine(i);
			if(line == null || line.length() == 0) {
				continue;
			}
			// The separator is added only between kept lines, so skipped lines never leave a
			// doubled separator.
			if(sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(line);
		}
		return sb.toString();
	}
}
