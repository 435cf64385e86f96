/*
 * Requests a signed XML offer feed for one user from an ad network through one shared instance.
 * getInstance refreshes the static app id and secret from the affiliate configuration, and
 * getXmlFeed returns null while no app id is set. The first call resolves a device id and a
 * tracking id. Every call builds a query, hashes it together with the secret using SHA-1, and
 * returns the body of an HTTP GET, or null if the request fails.
 */
package com.belmevia.sdk.thirdparty.sponsorpay;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.StringUtils;

import java.security.MessageDigest;
import java.util.Locale;

public final class SponsorPayOfferFeed{

	/**
	 * Static, so every call to getInstance rewrites the values shared by all callers, but only
	 * while the network is configured.
	 */
	private static String appId = null;
	private static String secret = null;
	private static SponsorPayOfferFeed instance = new SponsorPayOfferFeed();
	

	public static SponsorPayOfferFeed getInstance(){
		if(AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_SPONSORPAY)){
			SponsorPayOfferFeed.appId = AffiliateManager.getInstance().getApplicationId(AdNetworkType.ADN_SPONSORPAY, null);
			SponsorPayOfferFeed.secret = AffiliateManager.getInstance().getAdNetworkSecret(AdNetworkType.ADN_SPONSORPAY, null);
		}

		return instance;
	}
	
	private String deviceId;
	private String trackId;
	private boolean initialized = false;
	private MessageDigest sha1Digest;
	
	private SponsorPayOfferFeed(){
		try{
			sha1Digest = MessageDigest.getInstance("SHA1");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	

	/**
	 * Synchronized because all calls share one MessageDigest, which is reset and fed for each
	 * request.
	 */
	public synchronized final String getXmlFeed(Context context, String userid){
		if(appId == null){
			Ln.w("fc_offerwall", "* * * Warning - SponsorPay.getXmlFeed() - APP_ID is null");
			return null;
		}
		if(!initialized){
			
			if(deviceId == null){
				deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				if(deviceId != null && (deviceId.length() == 0 || deviceId.equals("0") || deviceId.equals("000000000000000"))){
	        		deviceId = null;
	        	}
	        	
	        	if(deviceId == null)
	        		deviceId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if(deviceId == null){
					Log.e("SponsorPay", "Init data error: deviceId is NULL");
				}
			}

			if(trackId == null){
				trackId  = DeviceInfo.getAndroidId(context);
			}
		
			// Set even when no device id was found, so the lookup is not repeated.
			initialized = true;
		}
		sha1Digest.reset();
		
		userid = AffiliateManager.getInstance().toEmailAddress(userid);
		
		// The hash is computed over this exact string, so any change to key order or formatting
		// changes the hashkey. Locale.US keeps the timestamp digits in ASCII. The timestamp is in
		// seconds; for example, 12345678 ms gives 12345.
		String params = String.format(
			Locale.US,
			"android_id=%s" +
			"&appid=%s" +
			"&device_id=%s" +
			"&locale=%s" +
			"&timestamp=%d" +
			"&uid=%s",
			DeviceInfo.getAndroidId(context),
			appId, 
			deviceId, 
			Locale.getDefault().getLanguage(),
			System.currentTimeMillis() / 1000,
			userid);
		
		Ln.d("fc_offerwall", "SponserPay Query: %s", params);

		// the hash covers the query followed by "&" and the secret
		String requestString = params + "&" + secret;
		sha1Digest.update(requestString.getBytes());
		String hashkey = StringUtils.toHex(sha1Digest.digest());
		
		String url = String.format("http://api.sponsorpay.com/feed/v1/offers.xml?%s&hashkey=%s", params, hashkey);

		Ln.d("fc_offerwall", "SponsorPay XML Feed:\n%s", url);
		String ret = null;
		try{
			ret = HttpUtils.httpGet(url);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}
}
