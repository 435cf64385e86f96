/*
 * The field names must equal the JSON keys, hence formatted_address with its underscore; a missing
 * key leaves null.
 */
package com.belmevia.sdk.pub.richmessage.places.json.details;

/**
 * The "result" of a Places details answer: the place's name and its address as one line.
 */
public class PlaceDetail {
	private String name;
	private String formatted_address;

	public String getName() {
		return name;
	}

	public String getFormatted_address() {
		return formatted_address;
	}
}
