/*
 * Keeps a coordinate pair as strings and prints it as latitude, comma, longitude.
 */
package com.belmevia.sdk.pub.common;

public class SCStringLocation {
	public String longitude;
	public String latitude;
	
	public SCStringLocation(double lat, double lon){
		// Double.toString can yield exponent form, so 0.0001 becomes "1.0E-4".
		latitude = Double.toString(lat);
		longitude = Double.toString(lon);
	}
	
	public SCStringLocation(String lat, String lon){
		latitude = lat; 
		longitude = lon;
	}
	
	@Override
	public String toString(){
		return latitude + "," + longitude;
	}
}
