/*
 * A holder that bundles a device location, its addresses, a Places search response and a map
 * image; all fields are public and start out null.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;

import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;

import java.util.List;

public class LocationAndPlaces {
	public Location location;
	public List<Address> addresses;
	public GooglePlacesResponse places;
	public Bitmap mapView;
	
	public LocationAndPlaces() {
		
	}
}
