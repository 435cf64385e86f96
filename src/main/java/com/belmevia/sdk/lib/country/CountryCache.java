/*
 * Keeps one deserialized country in memory and reloads it on demand. getCountry returns the held
 * country when its code matches. Otherwise it checks the code against CountryRegistry and, if the
 * code is known, deserializes the country from a raw resource named after the code. getArea goes
 * through getCountry, so asking for an area of another country replaces the held one.
 */
package com.belmevia.sdk.lib.country;

import android.content.Context;

import com.belmevia.sdk.lib.util.FileUtils;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

import java.io.InputStream;

public final class CountryCache implements CountryProvider {
	
	private static CountryCache instance = new CountryCache();
	private SCCountry country;
	private int cachedCode=-1;
	
	public static CountryCache getInstance(){
		return instance;
	}
	
	/**
	 * Returns false when the registry lacks the code, no resource is found, deserialization yields
	 * null, or an exception is thrown.
	 */
	private synchronized boolean loadCountry(final Context context, int code){
		
		boolean bOk= false;
		try {			
			SCCountry country = CountryRegistry.getInstance().findByCode(context, code);
			if(country != null){ 
				String m = Integer.toString(code);
				InputStream is = FileUtils.openRawResourceByName(context, "np_" + m);
				if(is != null){
					this.country = SCCountry.desirialize(is);
					this.cachedCode = code;
					bOk = this.country != null;
				} 
			}
			
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return bOk;
	}
	
	@Override
	public final SCCountry getCurrentCountry() {
		return country;
	}
	
	@Override
	public final void stopDeserialization(Object mon) {
		SCCountry.stopDeserialization(mon);
	}
	
	@Override
	public final SCCountry getCountry(Context context, int code) {
		if(this.country != null && this.country.getCode() == code)
			return this.country;
		else if(loadCountry(context, code))
			return this.country;
		
		return null;
	}
	
	@Override
	public final SCArea getArea(final Context context, int countryCode, int areaCode){
		final SCCountry country = getCountry(context, countryCode);
		if(country == null)
			return null;
		
		return country.getArea(areaCode);
	}

}
