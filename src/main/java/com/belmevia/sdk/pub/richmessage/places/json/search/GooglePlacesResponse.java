/*
 * results is null, not an empty list, when the answer lacks the key, so callers check before
 * iterating.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

import java.util.List;

/**
 * Answer of the Places search (GooglePlaces.getPlaces), filled by Gson.
 */
public class GooglePlacesResponse {
	private List<Results> results;
	private String status;

	public List<Results> getResults() {
		return results;
	}

	public String getStatus() {
		return status;
	}
}
