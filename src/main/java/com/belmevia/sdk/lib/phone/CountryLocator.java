package com.belmevia.sdk.lib.phone;

import android.content.Context;

import com.belmevia.sdk.lib.country.CountryCache;
import com.belmevia.sdk.lib.country.CountryProvider;
import com.belmevia.sdk.lib.country.CountryRegistry;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

public class CountryLocator {

	/**
	 * Eagerly created singleton backed by the shared country cache.
	 */
	private static CountryLocator		instance							= new CountryLocator(
			CountryCache.getInstance());
	private static Object						lock								= new Object();

	/**
	 * Static and shared by all instances.
	 */
	private static long							lastCountryCode			= -1;
	private SCCountry								country							= null;
	private CountryProvider					areaDatabase				= null;
	private static Object						deserializationLock	= new Object();

	public static interface AreaCallback {
		void onExtractAreaFinished(String number, SCArea area);
	}

	private CountryLocator(CountryProvider database) {
		assert database != null;
		this.areaDatabase = database;
	}

	public static CountryLocator getInstance() {
		synchronized (lock) {
			return instance;
		}
	}

	public final SCCountry getCountry()
	{
		return this.country;
	}
	/**
	 * When a different country is needed while deserialization runs, asks the provider to stop and
	 * waits on the shared lock.
	 */
	private synchronized void waitForDeserialization() {
		if (areaDatabase != null && SCCountry.isDeserializationRunning()) {
			areaDatabase.stopDeserialization(deserializationLock);
			synchronized (deserializationLock) {
				if (SCCountry.isDeserializationRunning()) {
					try {
						deserializationLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Extract the number's country and area code and lookup the area location.
	 * 
	 * @param context
	 *          Context
	 * @param number
	 *          Number to be analyzed
	 * @return SCPhoneNumberLocation holding the Country and area code
	 */
	public final SCPhoneNumberLocation locate(Context context, String number) {
		return locate(context, number, null);
	}

	/**
	 * Extract the number's country and area code and lookup the area location.
	 * 
	 * @param context
	 *          Context
	 * @param number
	 *          Number to be analyzed
	 * @param callback
	 *          A callback to get notified when the area code lookup is finished
	 * @return SCPhoneNumberLocation holding the Country and area code
	 */
	public final SCPhoneNumberLocation locate(Context context,
			final String number, AreaCallback callback) {
		SCPhoneNumberLocation result = new SCPhoneNumberLocation();
		// Only numbers starting with "+" are handled; any other input returns null instead of an
		// empty location.
		if (!isInternational(number)) {
			assert false;
			result = null;
		} else {
			Out<Integer> codeLength = new Out<Integer>();
			SCCountry country = lookupCountry(context, number, codeLength);
			if (country != null) {
				// For country code 1 a following '1' is skipped as well, e.g. "+11212..." starts
				// its area code after index 3.
				if ((country.getCode() == 1) && (codeLength.value < number.length())
						&& (number.charAt(codeLength.value) == '1')) {
					// US: Fix the extra one
					codeLength.value = codeLength.value + 1;
				}

				result.country = country;
				// Remembers the last located country for getCountry().
				this.country = country;
				if (result.country.getCode() != SCCountry.getLastDesrialization()) {
					waitForDeserialization();
				}
				// If deserialization is still running no area is looked up, and the callback is
				// not called.
				if (!SCCountry.isDeserializationRunning()) {
					if (callback == null) {
						result.area = lookupArea(context, number, codeLength.value,
								country);
					} else { // run within a thread
						new AreaLookupThread(context, number, codeLength.value, country,
								callback).start();
					}
				}
			}
		}
		return result;
	}

	private SCArea lookupArea(Context context, final String number,
			int codeLength, SCCountry country) {
		SCArea result = null;
		if ((country == null) || (codeLength > number.length())) {
			assert false;
		} else {
			// With no digits after the country code, only the country entry is loaded and the
			// result stays null.
			if (codeLength == number.length()) {
				areaDatabase.getCountry(context, country.getCode());
			} else {
				// Tries prefixes of up to nine digits after the country code; the longest prefix
				// with a match wins.
				String digits = number.substring(codeLength).replaceAll("[^0-9]", "");
				for (int i = 0; (i < digits.length())
						&& (i <= 8); i++) {
					String areaCode = digits.substring(0, (i + 1));
					// Separators and other non-digit chars were removed above, so only digits remain.
					int area = Integer.parseInt(areaCode);
					SCArea a = areaDatabase.getArea(context, country.getCode(), area);

					if (a != null) {
						result = a;
					}
				} // for
			} // else
		} // else
		return result;
	}
	
	/**
	 * Extract the country code from the supplied number in international format.
	 * @param context the context used for the lookup
	 * @param number the number to be analyzed
	 * @param index receives the position in the number right after the country code
	 * @return the matching country, or null if none was found
	 */
	private SCCountry lookupCountry(Context context, String number, Out <Integer>index) {
		SCCountry result;
		// check if number is international
		if (isInternational(number)) {
			// Prefixes of one to four digits are tried, shortest first, so "+1..." matches code 1
			// before "+12..." is checked.
			for (int i = 1; i < number.length(); i++) {
				if (i > 4) {
					break; // country code must have 4 digits at most
				}
				String s = number.substring(1, (i + 1));
				int countryCode = Integer.parseInt(s);
				result = CountryRegistry.getInstance().findByCode(context, countryCode);
				if (result != null) {
					// Index of the first digit after the country code, e.g. 3 for "+49..." with
					// code 49.
					index.value = i + 1;
					return result;
				}
			} // for all digits
		}
		return null;
	}

	private static boolean isInternational(String number) {
		return ((number != null) && number.startsWith("+"));
	}

	private final class AreaLookupThread extends Thread {
		private Context			context			= null;
		private int					areaCode		= 0;
		private String content		= null;
		private SCCountry		country		= null;
		private AreaCallback	callback	= null;

		public AreaLookupThread(Context context, String number, int areaCode,
				SCCountry country, AreaCallback callback) {
			this.context = context;
			this.content = number;
			this.areaCode = areaCode;
			this.country = country;
			this.callback = callback;
		}

		@Override
		public final void run() {
			// The call runs lookupArea on this worker thread; the callback is invoked on the same
			// thread, not the UI thread.
			android.os.Process.setThreadPriority(1);

			SCArea junk = lookupArea(context, this.content, this.areaCode,
					this.country);
			if (this.callback != null) {
				this.callback.onExtractAreaFinished(content, junk);
			}
		};
	}

	public final CountryProvider getAreaDatabase() {
		return this.areaDatabase;
	}
}
