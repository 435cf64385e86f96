/*
 * Holds the nested location object of one search result; it is null when the key is absent.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

public class Geometry {
	private Location location;

	public Location getLocation() {
		return location;
	}
}
