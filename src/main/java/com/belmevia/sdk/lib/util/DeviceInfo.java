/*
 * Reads facts about the device from Android system services: telephony identifiers, SIM and
 * network country, screen size, layout, density and rotation, and whether an account with a given
 * name exists. Most readers catch exceptions, print them and fall back to a default such as null,
 * the empty string, zero, false or "us". Country detection checks several sources in a fixed
 * precedence and maps the winning code through CountryRegistry. getDeviceInfo joins an affiliate
 * prefix, client identity, model, SDK level, layout size, density bucket and SIM readiness into
 * one "::"-separated string.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.country.CountryRegistry;
import com.belmevia.sdk.lib.reflect.account.AccountManagerReflect;
import com.belmevia.sdk.lib.reflect.account.AccountReflect;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.List;
import java.util.Locale;

public final class DeviceInfo {

	public static String getPhoneNumber(Context context) {
		String phoneNumber = null;
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneNumber;
	}
	    
    /**
     * Returns the secure-settings Android ID, or the empty string if the lookup throws.
     */
    public static String getAndroidId(Context context) {
    	String androidId = "";
    	
    	try {
    		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return androidId;
    }
    
    /**
     * Unlike the readers around it, this catches nothing, so an exception from getDeviceId reaches
     * the caller.
     */
    public static String getDeviceId2(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId2;
        deviceId2 = tm.getDeviceId();

        return deviceId2;
    }

	/**
	 * Reverse-geocodes one location, asking Geocoder for at most one address; a null location
	 * returns null at once, and an empty address list or any exception also leaves null.
	 */
	private static String getCountryFromLocation(Context context, Location location) {
		String country = null;
		if(location == null)
			return null;
		
		try {
			Geocoder gcd = new Geocoder(context);
			double lat = location.getLatitude();
			double lng = location.getLongitude(); 
			List<Address> list;
			list = gcd.getFromLocation(lat, lng, 1);
			if(list.size() > 0)
			{
				Address address = list.get(0);
				country= address.getCountryCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country;
	}

	
	/**
	 * Records which input decided the detected country; detectCountryCode writes it through its
	 * Out parameter.
	 */
	public enum CountrySource {
		None(-1),
		Locale(0),
		LocNetwork(2),
		Network(3),
		Sim(4);
		
		private final int value;
		
		private CountrySource(int value){
			this.value = value;
		}

		
	}
	
	/**
	 * Precedence is SIM, then network, then reverse-geocoded network location, then default
	 * locale; the first non-empty one wins and is lower-cased. A refused location lookup only
	 * skips the location step. With none found, or on any other exception, the result is "us"
	 * with source None.
	 */
	private static String detectCountryCode(Context context, Out<CountrySource> outSource) {
		String userCountry = "us";
		CountrySource source = CountrySource.None;
		
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			final String networkCountry = tm.getNetworkCountryIso();
			final String localeCountry = Locale.getDefault().getCountry(); 
			String locNetworkCountry = null;
			try {
				// Uses only the last cached network-provider fix; no new location request is made
				// here.
				locNetworkCountry = getCountryFromLocation(context, lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			Ln.d("fc_tmp", "--- Location heuristics (sim/net/locNet/locale/): %s / %s / %s / %s", simCountry, networkCountry, locNetworkCountry, localeCountry);
			
	        // Example: SIM "DE" and network "fr" give source Sim and result "de"; the network
	        // value is never consulted once the SIM value is non-empty.
	        if (!StringUtils.isEmpty(simCountry)) {
	        	source = CountrySource.Sim;
	            userCountry = simCountry.toLowerCase(Locale.getDefault());
	        }
	        else if (!StringUtils.isEmpty(networkCountry)) {
	        	source = CountrySource.Network;
	            userCountry = networkCountry.toLowerCase(Locale.getDefault());
	        }
	        else if(!StringUtils.isEmpty(locNetworkCountry)){
	        	source = CountrySource.LocNetwork;
	        	userCountry = locNetworkCountry.toLowerCase(Locale.getDefault());
	        }
	        else if(!StringUtils.isEmpty(localeCountry)){
	        	source = CountrySource.Locale;
	        	userCountry = localeCountry.toLowerCase(Locale.getDefault());
	        }
        
		} catch (Exception e) {
			e.printStackTrace();
			source = CountrySource.None;
			userCountry = "us";
		}finally{
			// Runs on both the success and the exception path, so a caller passing an Out always
			// gets a source, None after a failure.
			if(outSource != null)
				outSource.value = source;
		}
        return userCountry;

	}
	
    /**
     * Resolves the detected lowercase code, for example "de", to an SCCountry through
     * CountryRegistry.findByIso2 with the given context.
     */
    static public SCCountry getCountry2(Context context, Out<CountrySource> outCountryCodeSource) 
    {
        final String userCountry = detectCountryCode(context, null);
        SCCountry country = CountryRegistry.getInstance().findByIso2(context, userCountry);
        return country;
    }

	/**
	 * Reports whether any account obtained through the reflective AccountManager wrapper has a
	 * name equal to key; an empty key, no accounts or any exception give false, and the scan stops
	 * at the first match.
	 */
	public static boolean containsItemKey(Context context, String key) {

		boolean bFound = false;
		
		try {
			if(StringUtils.isEmpty(key))
				return false;
			
			final Object[] items = AccountManagerReflect.getAccounts(context);
			if(items == null || items.length == 0)
				return false;
			
			for (Object item : items) {
				final String acctName = AccountReflect.getAccountName(item);					
				if(key.equals(acctName)){
					bFound = true;
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bFound;
    }
    
	/**
	 * Takes the larger side of the default display in pixels, so a 720x1280 screen gives 1280 in
	 * portrait and landscape alike.
	 */
	public static int getMaxScreenDimension(Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		return Math.max(display.getWidth(), display.getHeight());
		
	}
	
	/**
	 * Width and height as the display currently reports them, so they swap when the screen
	 * rotates.
	 */
	public static Dimension getScreenDimension(Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		return new Dimension(display.getWidth(), display.getHeight());
		
	}
	
	/**
	 * Masks screenLayout to its size bits and compares numerically, so screenSize should be one of
	 * the ascending Configuration.SCREENLAYOUT_SIZE_* values; a large screen passes a check for
	 * SCREENLAYOUT_SIZE_NORMAL.
	 */
	public static boolean isScreenSizeAtLeast(Context context, int screenSize) 
	{
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= screenSize);
	}
	
	/**
	 * True only when the device has the telephony feature and the SIM state is READY; absent,
	 * locked, PIN or PUK required, unknown and any other state give false.
	 */
	public static boolean hasSimCard(Context context) {
		boolean bResult = false;
		PackageManager pckg = context.getPackageManager();
		if(pckg.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telephonyManager.getSimState();
			
			switch(simState){
			    case TelephonyManager.SIM_STATE_ABSENT :
			    	break;
			    case TelephonyManager.SIM_STATE_NETWORK_LOCKED : 
			    	break;
			    case TelephonyManager.SIM_STATE_PIN_REQUIRED :
			    	break;
			    case TelephonyManager.SIM_STATE_PUK_REQUIRED :
			    	break;
			    case TelephonyManager.SIM_STATE_READY :
			    	bResult = true;
			    	break;
			    case TelephonyManager.SIM_STATE_UNKNOWN :
			    	break;
			}			
		}
		return bResult;
	}
	
	/**
	 * Returns only the size bits of screenLayout, or 0, which equals SCREENLAYOUT_SIZE_UNDEFINED,
	 * if reading the configuration throws.
	 */
	public static int getScreenLayoutSize(Context context) 
	{
		int screenLayout = 0;
		try {
			screenLayout = context.getResources().getConfiguration().screenLayout;
			screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenLayout;
	}
	
	/**
	 * With a non-empty affiliate id the prefix becomes "SDK_<affiliateId>#<appIdentifier>", for
	 * example "SDK_42#app"; without one, or if AffiliateManager throws, the fixed default is kept.
	 */
	private static String getAffiliatePrefix() {
		String prefix = "FriendCallerAndroid";
		try {
			prefix = StringUtils.isEmpty(AffiliateManager.getInstance().getAffiliateId())
					? prefix
					: String.format("SDK_%s#%s", AffiliateManager.getInstance().getAffiliateId(), AffiliateManager.getInstance().getAppIdentifier());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return prefix;
	}

	public static String getDeviceInfo(Context context) {
		// Returned unchanged if any step of building the formatted string throws.
		String deviceInfo = "FriendCallerAndroid::???::???::???::???::???::???::???";

		try {
			// Fields in order: prefix, client identity, model, SDK level, layout size bits,
			// density bucket name and SIM ready flag, for example
			// "prefix::id::model::30::2::XHDPI::true".
			deviceInfo = String.format(Locale.getDefault(), "%s::%s::%s::%d::%d::%s::%b"
				, getAffiliatePrefix()
				, ClientIdentity.get(context)
				, Build.MODEL
				, Build.VERSION.SDK_INT
				, getScreenLayoutSize(context)
				, Density.fromDensity(context.getResources().getDisplayMetrics().density)
				, hasSimCard(context)
				);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	/**
	 * Coarse density buckets, each keyed by its display-metrics scale factor.
	 */
	public static enum Density {
		None(-1f),
		LDPI(0.75f),
		MDPI(1.0f),
		HDPI(1.5f),
		XHDPI(2.0f);

		private final float scale;

		Density(float scale){
			this.scale = scale;
		}

		/**
		 * Picks the highest bucket whose scale is at or below the density; anything under MDPI,
		 * even under LDPI, becomes LDPI, and 2.0 or more becomes XHDPI, so 1.5 gives HDPI and 3.0
		 * gives XHDPI, and None is never returned.
		 */
		public static Density fromDensity(float density){
			return
					density < LDPI.scale 								? Density.LDPI :
					(density < MDPI.scale) 								? Density.LDPI :
					(density >= MDPI.scale && density < HDPI.scale) 	? Density.MDPI :
					(density >= HDPI.scale && density < XHDPI.scale) 	? Density.HDPI :
																		  Density.XHDPI;


		}
	}

	/**
	 * Converts the display's Surface.ROTATION_* constant to degrees; an unrecognized value leaves
	 * 0.
	 */
	public static int getScreenRotation(Context context) {
		int rotation = 0;
		switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0:
				rotation = 0;
				break;

			case Surface.ROTATION_90:
				rotation = 90;
				break;

			case Surface.ROTATION_180:
				rotation = 180;
				break;

			case Surface.ROTATION_270:
				rotation = 270;
				break;

			default:
				break;
		}
		
		return rotation;
	}
}
