/*
 * Normalises dialled numbers to E.164 relative to a country code. A static default instance takes
 * the device country's code, falling back to "44", and each setCountryCode on that instance
 * publishes the code through the shared cache dispatcher. format first strips non-dial characters,
 * then rewrites trunk and international prefixes. format is synchronized because it stores
 * includePlus, which getDialPrefix later reads.
 */
package com.belmevia.sdk.lib.phone;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.EventDispatcher;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.SCCountry;

public class PhoneNumberConverter {

	private static PhoneNumberConverter defaultInstance;
	private static int trunkPrefixLength = 2; // length of the "00" international prefix
	private static String allowedChars = "+0123456789";
	private static EventDispatcher<String> cache = new EventDispatcher<String>();
	
	static {
		String cc = "44"; // Fallback if the device country is unknown
		if (C2CallSdk.context() != null) {

			SCCountry country = DeviceInfo
					.getCountry2(C2CallSdk.context(), null);
			if (country != null) {
				if (country.getCode() != 0) {
					cc = "" + country.getCode();

				}
			}
		}
		// The default instance always uses E164, so format on it never returns null for the None
		// branch.
		defaultInstance = new PhoneNumberConverter(NumberFormat2.E164, cc);
	}	
	
	public static EventDispatcher<String> getCache() {
		return cache;
	}

	private final NumberFormat2 numberFormat;
	private String countryCode;
	private boolean includePlus = true;

	public PhoneNumberConverter(NumberFormat2 numberFormat, String defaultCountryCode) 
	{
		Ln.d("fc_tmp", "PhoneNumberConverter - defaultCountryCode() - %s", defaultCountryCode);
		assert numberFormat != null;
		this.numberFormat = numberFormat;
		setCountryCode(defaultCountryCode);
	}

	public static PhoneNumberConverter getDefault() {
		return defaultInstance;
	}

	/**
	 * A leading "+" is dropped, so "+49" and "49" are stored the same; null is kept and turns
	 * format into a pass-through.
	 */
	public final void setCountryCode(String countryCode)
	{
		if(countryCode != null)
		{
			if(countryCode.startsWith("+"))
			{
				countryCode = countryCode.substring(1);
			}
		}
		this.countryCode = countryCode;
		if(this == defaultInstance)
		{
			cache.setValue(countryCode);
		}
	}
	
	public final String getCountryCode()
	{
		return StringUtils.nullToEmpty(this.countryCode);
	}
	
	public final synchronized String format(String number, boolean inclPlus) 
	{
		return format(number, inclPlus, false);
	}
	
	public final synchronized String format(String number, boolean inclPlus, boolean emptyValue) 
	{
		this.includePlus = inclPlus;
		number = stripNonDialChars(number);
		String result = null;

		// Without a country code the stripped number is returned as is, with no prefix rewriting.
		if (this.countryCode == null) 
		{
			result = number;
		} 
		else 
		{
			switch (numberFormat) {
			case E164:

				// An empty number becomes either "" or the dial prefix alone, for example "+49"
				// when the code is "49".
				if (StringUtils.isEmpty(number))
				{
					if(emptyValue)
					{
						number = "";
					}
					else
					{
						number = getDialPrefix();
					}
				} 
				else
				if (!number.startsWith("+")) 
				{
					// Check Trunk Prefix
					if (number.charAt(0) == '0') 
					{
						if ((number.charAt(0) == '0') && (this.countryCode != null)) 
						{

							// A number starting with 0 but shorter than three characters, such as
							// "01", is left unchanged.
							if (number.length() < (trunkPrefixLength + 1)) 
							{
								// too short to hold a prefix: keep as is
							} 
							else 
							{
								if (this.countryCode.equals("1")) 
								{
									// For North America, 011 is the international prefix
									if ((number.length() > 2) && number.startsWith("011")) 
									{
										number = "+" + number.substring(3);
										// This break leaves the switch, so the "00" rule below is
										// skipped. With code "1", "01144207" becomes "+44207".
										break;
									}										
								}
								// With code "49", "0044207" becomes "+44207" and "0301234" becomes
								// "+49301234"; a number without a leading 0, such as "301234",
								// becomes "+49301234".
								if (number.charAt(1) == '0') 
								{
									// Replace 00 by the +
									number = "+" + number.substring(trunkPrefixLength);
								} 
								else 
								{
									// Remove the trunk prefix
									number = getDialPrefix()
											+ number.substring(1);
								}
							}

						} 
						else 
						{
							assert false;
						}
					} 
					else 
					{
						// We assume the number is from the same country code...
						number = getDialPrefix() + number;
					}
				}
				break;
			// None, and any other format, makes the result null even when a country code is set.
			case None:
			default:
				number = null;
				break;
			}

			result = number;
		}

		return result;
	}

	/**
	 * Keeps digits and keeps '+' only at index 0. "+1 (555) 12-34" becomes "+15551234", while
	 * "(+1)" becomes "1". Null or empty input yields "".
	 */
	public static String stripNonDialChars(String num) {
		String result = "";

		if (!StringUtils.isEmpty(num)) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < num.length(); i++) {
				char c = num.charAt(i);
				if (allowedChars.contains(String.valueOf(c))) {
					if (c == '+') {
						if (i == 0)
							b.append(c);
					} else {
						b.append(c);
					}

				}
			} // for
			result = b.toString();
		}

		return result;
	}

	private String getDialPrefix() {
		// Falls back to "1" when no country code is set; without includePlus the prefix has no plus.
		String s = !StringUtils.isEmpty(this.countryCode) ? this.countryCode : "1";
		if (includePlus)
			return "+" + s;
		else
			return s;
	}
}
