/*
 * Pulls values out of rich message strings: the coordinate pair and the address of a Location
 * message, and the host of a URI string. When no "addr=" parameter is present, the address is
 * resolved from a place reference. Every method catches its exceptions and returns null instead.
 */
package com.belmevia.sdk.lib.util;

import android.net.Uri;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.richmessage.places.json.details.GooglePlaceDetailResponse;

public final class RichMessageParser {

	public static SCStringLocation parseLocation(final String data){
		SCStringLocation retVal = null;
		try{
			SCRichMessageType type = SCRichMessageType.create(data);
			if(type != null && type == SCRichMessageType.Location){
				// Coordinates are read after a fixed 6-character prefix: the first up to the first
				// "x", the second from there up to "@"; a string without these markers makes
				// substring throw, and null is returned.
				String first = data.substring(6, data.indexOf("x"));
				String second = data.substring(data.indexOf("x") + 1, data.indexOf("@"));
				retVal = new SCStringLocation(first, second);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public static String getAddress(final String data) {
		String retVal = null;
		
		try{
			SCRichMessageType type = SCRichMessageType.create(data);
			if(type != null && type == SCRichMessageType.Location){
				final String param = "addr=";
				// "addr=" takes precedence, and everything after it, trimmed, is the address; only
				// without it is a "ref=" lookup tried.
				int i = data.indexOf(param);
				if (i < 0) {
					retVal = getPlaceAddress(data);
				} else {
					i += param.length();
					retVal = data.substring(i).trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * Looks up the place given by the "ref=" parameter and returns its name and formatted address.
	 */
	private static String getPlaceAddress(final String data) {
		String retVal = null;
		
		try {
			final String param = "ref=";
			int i = data.indexOf(param);
			if (i < 0) {
				return retVal;
			}
			i = i + param.length();
			String ref = data.substring(i).trim();
			// A details response or result that is null raises an exception that is caught below,
			// so the method returns null rather than a partial text.
			GooglePlaceDetailResponse details = GooglePlaces.getDetails(ref);
			String name = details.getResult().getName();
			String address = details.getResult().getFormatted_address();
			retVal = name + ", " + address;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public static String getHost2(final String data) {
		String retVal = null;
		// Null or empty input returns null without parsing.
		if (StringUtils.isEmpty(data)) {
			return retVal;
		}
		
		try {
			Uri uri = Uri.parse(data);
			retVal = uri.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retVal;
		
	}
}
