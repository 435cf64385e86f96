/*
 * Queries the Google Places web service for nearby places and for one place's details, and builds
 * and downloads Google static-map images for a location. The search and detail calls fill a URL
 * template, fetch it with HttpUtils.httpGet and map the JSON onto response classes with Gson. Any
 * failure there is printed and becomes a null result. The map helpers turn a location, given as
 * coordinates or parsed from a rich-message string, into a static-map URL and decode the
 * downloaded image into a Bitmap. No state is kept between calls.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.richmessage.places.json.details.GooglePlaceDetailResponse;
import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;
import com.belmevia.sdk.pub.util.Out;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class GooglePlaces {
	public static final String API_KEY = "YOUR_GOOGLE_API_KEY";
	/**
	 * Placeholders in order: key, a "lat,lng" location, an integer radius and the sensor flag.
	 */
	public static final String PLACES_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/search/json?key=%s&location=%s&radius=%d&sensor=%b";
	public static final String PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json?key=%s&reference=%s&sensor=%b";

	public static GooglePlacesResponse getPlaces(double latitude, double longitude, int radius) {
		GooglePlacesResponse result = null;
		try {
			Ln.d("fc_places", "Perform Search ....");
			Ln.d("fc_places", "-------------------");
			// The coordinates are joined with Double's string form, which ignores locale, for
			// example 52.5 and 13.4 become "52.5,13.4"; Locale.US fixes how the radius and boolean
			// are formatted.
			String url = String.format(Locale.US, PLACES_SEARCH_URL, API_KEY, latitude + "," + longitude, radius, false);
			Ln.d("fc_places", "Places search url: %s", url);
			String response = HttpUtils.httpGet(url);
			Gson g = new Gson();
			// Request and parse errors are caught below, so callers get null instead of an
			// exception.
			result = g.fromJson(response, GooglePlacesResponse.class);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static GooglePlaceDetailResponse getDetails(String reference) {
		GooglePlaceDetailResponse result = null;
		try {
			Ln.d("fc_places", "GooglePlaces.getDetail() - %s", reference);
			// A null or empty reference returns null without sending any request.
			if(StringUtils.isEmpty(reference)) {
				return null;
			}
			String url = String.format(PLACES_DETAILS_URL, API_KEY, reference, false);
			Ln.d("fc_places", "Places details url: %s", url);
			String response = HttpUtils.httpGet(url);
			Gson g = new Gson();
			result = g.fromJson(response, GooglePlaceDetailResponse.class);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns null when the string does not parse into a location.
	 */
	public static String getLocationBitmapUrl(String string, int width, int height) {
		SCStringLocation l = RichMessageParser.parseLocation(string);
		if(l == null) {
			return null;
		}
		return getLocationBitmapUrl(l, width, height);
	}
	
	public static String getLocationBitmapUrl(SCStringLocation l, int width, int height) {
		// For example, a width of 300 and a height of 200 give "300x200".
		String size = "" + width + "x" + height;
		
		// The location's toString is used both as the map centre and as the position of one red
		// marker, at a fixed zoom of 15.
		String url =  String.format("http://maps.google.com/maps/api/staticmap?center=%s&zoom=15&size=%s&&markers=color:red|%s&sensor=false", l.toString(), size, l.toString());
		return url;
	}

	public static Bitmap getLocationBitmap(double lat, double lng, int width, int height, Out<String> url) {
		SCStringLocation location = new SCStringLocation(lat, lng);
		return getLocationBitmap(location, width, height, url);
	}
	
	public static Bitmap getLocationBitmap(SCStringLocation location, int width, int height, Out<String> url) {
		Bitmap bmp = null;
		// The URL is assigned to url in finally, so the caller gets it even if the download or
		// decoding fails; pass a null url to skip this.
		String urlStr = getLocationBitmapUrl(location, width, height);
		try{
			 InputStream in = HttpUtils.openUrlStream(urlStr, 10000, 10000);
			 if(in == null) {
				 return null;
			 }
			 // decodeStream returns null for data it cannot decode, and bmp then stays null.
			 bmp = BitmapFactory.decodeStream(in);
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally {
			if(url != null){
				url.value = urlStr;
			}
		}
		 
		 return bmp;
	}	
	
	/**
	 * Unlike getDetails, this reads through a URLConnection and lets I/O exceptions reach the
	 * caller. It returns the place name and the formatted address joined by ';', for example
	 * "Cafe;Main St 1, Town".
	 */
	public static String getAddressByReference(String reference) throws IOException {
		String url = String.format(PLACES_DETAILS_URL, API_KEY, reference, false);
		URL obj = new URL(url);
		URLConnection con = obj.openConnection();
		con.setDoOutput(true);
		Gson g = new Gson();
		
		InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
		GooglePlaceDetailResponse resplace = g.fromJson(isr, GooglePlaceDetailResponse.class);

		String street = resplace.getResult().getName();
		String region = resplace.getResult().getFormatted_address();
		
		String address = street+";"+region;
		return address;
	}
}
