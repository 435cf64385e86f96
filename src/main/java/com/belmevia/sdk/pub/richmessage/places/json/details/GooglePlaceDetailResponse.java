/*
 * The fields have no setters and are filled from the JSON keys result and status; either stays
 * null when the answer lacks that key.
 */
package com.belmevia.sdk.pub.richmessage.places.json.details;

/**
 * Answer of the Places details request (GooglePlaces.getDetails), filled by Gson.
 */
public class GooglePlaceDetailResponse {
	private PlaceDetail result;
	private String status;

	public PlaceDetail getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
