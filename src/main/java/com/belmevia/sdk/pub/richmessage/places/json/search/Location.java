/*
 * The boxed Double fields let a missing coordinate stay null rather than become 0.0.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

/**
 * A place's position; null when the answer leaves it out.
 */
public class Location {
	private Double lat;
	private Double lng;

	public Number getLat() {
		return lat;
	}

	public Number getLng() {
		return lng;
	}
}
