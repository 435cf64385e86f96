/*
 * Builds and fetches an XML offer feed from an ad network for one user, using one shared instance.
 * getInstance copies the configured application id into that instance, and getXmlFeed returns null
 * until the id is set. The first successful call reads an optional APPLICATION_ID override from
 * the app's meta-data, resolves a device id and a tracking id, and fixes the country code. Later
 * calls reuse these values. Each call then builds the impression URL and returns the body of an
 * HTTP GET, or null if the request fails.
 */
package com.belmevia.sdk.thirdparty.radiumone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HttpUtils;

import java.util.Locale;

public final class RadiumOneOfferFeed{
	private String appId = null;
	private String deviceId;
	private String countryCode;
	private final String blank = "";
	/**
	 * Becomes true only at the end of the setup block. A break init leaves it false, so the next
	 * call runs the setup again.
	 */
	private boolean initialized = false;

	private static RadiumOneOfferFeed instance = new RadiumOneOfferFeed();

	public static RadiumOneOfferFeed getInstance(){
		if(AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_RADIUMONE)){
			// Runs on every call while the network is configured, so it replaces whatever app id
			// the instance already holds.
			instance.appId = AffiliateManager.getInstance().getApplicationId(AdNetworkType.ADN_RADIUMONE, null);
		}
		return instance;
	}

	private String trackId;
	private RadiumOneOfferFeed(){


	}

	public final String getXmlFeed(Context context, String userid){
		if(appId == null){
			Ln.w("fc_offerwall", "* * * Warning: RadiumOne.getXmlFeed() - APP_ID is null");
			return null;
		}
		// a failed initialization skips the remaining setup, the feed is requested anyway
		init:
		if(!initialized){
			Ln.d("fc_offerwall", "RadiumOne.initData()");
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai == null || ai.metaData == null){
					// no meta-data: keep the configured app id
				} else {
					// A non-empty APPLICATION_ID meta-data value overrides the configured app id.
					// An empty or missing key keeps the configured app id.
					Object objValue = ai.metaData.getString("APPLICATION_ID");
					if (objValue != null && !objValue.equals("")){
						appId = ((String)objValue).trim();
						Ln.d("fc_offerwall", "RadiumOne - appid: %s", appId);
					}
				}
			} catch (Exception e) {
				Log.e("fc_offerwall", "Init data error: " + e.getMessage());
				break init;
			}

			if (deviceId == null) {
				deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

				// An empty value, "0" or fifteen zeros counts as no device id, and the code falls
				// back to the secure ANDROID_ID setting.
				if (deviceId != null && (deviceId.length() == 0 || deviceId.equals("0") || deviceId.equals("000000000000000"))) {
					deviceId = null;
				}

				if (deviceId == null) {
					deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				if (deviceId == null) {
					Log.e("fc_offerwall", "Init data error: deviceId is NULL");
					break init;
				}
			}

			if(trackId == null){
				trackId  = DeviceInfo.getAndroidId(context);
			}

			// Either forced to US or taken from the default locale; for example, a de_DE locale
			// gives DE.
			countryCode = SdkSettings.forceUsCountry ? "US" : Locale.getDefault().getCountry();
			initialized = true;
		}

		userid = AffiliateManager.getInstance().toEmailAddress(userid);
		
		String url = String.format(
				"http://panel.gwallet.com/network-node/impression?appId=%s&userId=%s&panelId=10&countryCode=%s&sdk=%s&deviceName=%s&osName=%s&osVersion=%s&screenDensity=%s", 
				appId, Uri.encode(userid), countryCode, "1.1", Build.DEVICE, "Android", Build.VERSION.SDK_INT, "");


		// The tracking id is appended only when one was found, and the XML format flag always
		// comes last.
		url += (trackId == null ? "" : "&trackId=" + trackId);

		url += "&format=xml";

		Ln.d("fc_offerwall", "RadiumOne Offer Feed:\n%s", url);
		String ret = null;
		try{
			ret = HttpUtils.httpGet(url);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}
}
