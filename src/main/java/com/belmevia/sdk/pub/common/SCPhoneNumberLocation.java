/*
 * Pairs a country and an area, both public and possibly null, and formats them as one label.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class SCPhoneNumberLocation {
	public SCCountry country;
	public SCArea area;
	
	public SCPhoneNumberLocation(){
		
	}
	
	public SCPhoneNumberLocation(SCCountry country, SCArea area){
		this.country = country;
		this.area = area;
	}

	@Override
	public String toString(){
		String sCountry = "";
		String sArea = "";
		
		if(country != null)
			sCountry = StringUtils.nullToEmpty(country.getName());
		
		if(area != null)
			sArea = StringUtils.nullToEmpty(area.getName());
		
		final StringBuilder sb = new StringBuilder();
		
		sb.append(sCountry);
		// The separator appears only when both names are non-empty: names A and B give "A / B",
		// while a missing area gives just "A".
		if(sCountry.length() > 0 && sArea.length() > 0)
			sb.append(" / ");
		sb.append(sArea);

		return sb.toString();
	
	}

}
