package com.belmevia.sdk.lib.phone;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;

public final class PhoneNumberFormatter 
{
	private static PhoneNumberFormatter instance = new PhoneNumberFormatter();
	
	public static PhoneNumberFormatter getInstance()
	{
		return instance;
	}
	
	public final String formatNumber(String number, SCPhoneNumberLocation location) 
	{
	    // Area info is required; without it the input is returned unchanged.
	    if (StringUtils.isEmpty(number) || location == null || location.area == null) 
	    {
	    	// do nothing if:
	    	// 1. number is null
	    	// 2. there is no phone location saved
	    	// 3. there is no area for the getLocation
	        return number;
	    }
	    
	    // "011" counts as an international prefix only when the default country code is "1".
	    boolean northAmerica = (PhoneNumberConverter.getDefault().getCountryCode().equals("1") && number.startsWith("011")) ? true : false;
	    if (number.startsWith("+") || number.startsWith("00") || northAmerica) 
	    {
	        // the number is international
	        if (StringUtils.isEmpty(number) || location == null || location.country == null || location.area == null) 
	        {
		    	// do nothing if:
		    	// 1. number is null
		    	// 2. there is no phone location saved
		    	// 3. there is no area for the getLocation
	            return number;
	        }
	        // remove formatting first
	        String stripped = stripFormatting(number);
	
	        String areaCodeStr = Integer.toString(location.area.getCode());
	        String countryCodeStr = Integer.toString(location.country.getCode());
	        // The first occurrence of the country code is taken, which may lie inside the "00" or
	        // "011" prefix digits.
	        int idx = stripped.indexOf(countryCodeStr);
	
	        // if the country code is found
	        if (idx >= 0) 
	        {
	            // splice the string, returning an international number with area code, only if there are digits after the country code
	            int countryCodeLen = countryCodeStr.length();
	            if (idx + countryCodeLen < stripped.length()) 
	            {
	                String countryString = stripped.substring(0, idx + countryCodeLen);
	                // The area code is searched only after the country code.
	                int areaCodeIdx = stripped.indexOf(areaCodeStr, idx + countryCodeLen);
	                // and of course we have to test instead of assume
	                if (areaCodeIdx < 0) 
	                {
	                    return number;
	                }
	                int areaStringLen = areaCodeStr.length();
	                // varies based on country code
	                if (location.country.getCode() == 1 && stripped.charAt(idx + countryCodeLen) == '1') 
	                {
	                	// NA formatting
	                    String nationalString = stripped.substring(idx + countryCodeLen + 1, areaCodeIdx + areaStringLen);
	                    String numberString = stripped.substring(areaCodeIdx + areaStringLen);
	                    stripped = countryString + " 1 (" + nationalString + ") " + numberString;
	                } 
	                else 
	                {
	                	// everywhere else
	                    String nationalString = stripped.substring(idx + countryCodeLen, areaCodeIdx + areaStringLen);
	                    String numberString = stripped.substring(areaCodeIdx + areaStringLen);
	                    stripped = countryString + " (" + nationalString + ") " + numberString;
	                }
	            }
	            // If nothing follows the country code, only the stripped form is returned.
	            number = stripped;
	        }        
	    } 
	    else 
	    {
	        // the number is local only
	        if (StringUtils.isEmpty(number) || location == null || location.area == null) 
	        {
            	// do nothing if:
            	// 1. number is null
            	// 2. there is no phone location saved
            	// 3. there is no area for the getLocation
	            return number;
	        }
	
	        // remove formatting!
	        String stripped = stripFormatting(number);
	
	        String areaCodeStr = Integer.toString(location.area.getCode());
	
	        int areaCodeIdx = stripped.indexOf(areaCodeStr);
	
	        if (areaCodeIdx >= 0) 
	        {
	            // A leading '1' in North America is set apart, e.g. "12125550100" with area 212
	            // gives "1 (212) 5550100".
	            if (PhoneNumberConverter.getDefault().getCountryCode().equals("1") && stripped.charAt(0) == '1') 
	            {
	            	// NA formatting
	                String areaStr = stripped.substring(1, areaCodeIdx + areaCodeStr.length());
	                String telStr = stripped.substring(areaCodeIdx + areaCodeStr.length());
	                number = "1 (" + areaStr + ") " + telStr;
	            } 
	            else 
	            {
	            	// other countries
	                String areaStr = stripped.substring(0, areaCodeIdx + areaCodeStr.length());
	                String telStr = stripped.substring(areaCodeIdx + areaCodeStr.length());
	                // Everything up to the end of the area code goes in brackets, e.g. "030123"
	                // with area 30 gives "(030) 123".
	                number = "(" + areaStr + ") " + telStr;
	            }
	        }
	    }
	
	    return number;
	}
	
	private static String stripFormatting(String number) {
	    // Removes brackets and whitespace only; dashes and dots stay.
	    return number.replaceAll("\\(|\\)|\\s*", "");
	}	
}
