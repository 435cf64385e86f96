/*
 * Provides a process-wide facade over FacebookClient that exists only when the check for
 * com.amazonaws.services.s3.AmazonS3Client succeeds. The client is stored as Object and cast on
 * each call. Every method first checks it for null and, when it is absent, returns a neutral value
 * instead: null, false or 0. The availability result is computed once and cached in a static
 * field.
 */
package com.belmevia.sdk.thirdparty.aws;

import android.content.Context;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.RandomUtils;
import com.belmevia.sdk.lib.util.RandomStrings;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

import org.json.JSONObject;

public final class FacebookManager {

	/**
	 * Null means the class check has not run yet. After the first check it holds the result for
	 * the rest of the process.
	 */
	private static Boolean available = null;

	/**
	 * Created during class initialisation, so the availability check runs as soon as the class is
	 * first used.
	 */
	private static FacebookManager instance = new FacebookManager();

	private Object facebook = null;

	public static FacebookManager getInstance() {
		return instance;
	}

	public static boolean isAvailable() {
		return checkAvailable(null);
	}

	private static boolean checkAvailable(String tag) {
		try {
			if (available != null)
				return available;
			try {
				// availability is detected through the presence of this class
				Class<?> cls = Class.forName("com.amazonaws.services.s3.AmazonS3Client");
				available = cls == null ? false : true;
			} catch (Exception ex) {
				ex.printStackTrace();
				available = false;
			}
			Ln.d("fc_tmp", "FacebookManager - isAvailable: %b", available);
			
			return available;
		}
		finally {
			// Runs on both returns, including the cached one, so the warning is logged on every
			// check while the class is absent.
			if(!available) {
				Ln.w("c2call", "* * * Facebook Library is not available!");
			}
		}
	}

	public FacebookManager() {
		if (!checkAvailable(null))
			return;

		facebook = new FacebookClient();
	}

	public final void setAccessToken2(String token) {
		if (facebook != null)
			((FacebookClient) facebook).getFacebook().setAccessToken(token);
	}

	public final String getAccessToken() {
		return facebook == null ? null : ((FacebookClient) facebook).getAccessToken();
	}

	public final boolean isSessionValid2() {
		return facebook == null ? false : ((FacebookClient) facebook).getFacebook().isSessionValid();
	}

	public final void setAccessExpires2(long millis) {
		if (facebook != null)
			((FacebookClient) facebook).getFacebook().setAccessExpires(millis);
	}

	public final boolean isTokenValid() {
		return facebook == null ? false : ((FacebookClient) facebook).isTokenValid();
	}

	/**
	 * Builds registration data from four profile fields. Each getProfileField call goes through
	 * getMeData. If the profile keeps failing, this can block for up to four 15 s waits, but once
	 * the profile is cached the calls return at once.
	 */
	public final SCRegistrationData getRegistrationData() {
		SCRegistrationData registerData = null;
		if (facebook != null) {
			FacebookClient client = (FacebookClient) facebook;
			String pwd = RandomStrings.randomString(6);
			// replace 'l' and 'I' with random digits
			pwd = pwd.replace("l", "" + RandomUtils.nextInt(10));
			pwd = pwd.replace("I", "" + RandomUtils.nextInt(10));

			registerData = new SCRegistrationData(
					client.getProfileField("first_name"),
					client.getProfileField("last_name"),
					null,
					client.getProfileField("email"), pwd,
					null, client.getProfileField("id"));
		}

		return registerData;
	}
	
	/**
	 * When the client is absent this returns 0, which is the same as the client's success or
	 * timeout code.
	 */
	public final int postToFeed(String path, Bundle bundle) {
		return facebook == null ? 0 : ((FacebookClient) facebook).postToFeed(path, bundle);
	}

	public final boolean sendRichMessage(Context context, String message,
			SCBaseRichMessageSendObject data) {
		return facebook == null ? false : ((FacebookClient) facebook).uploadRichMessage(context, message, data);
	}

	/**
	 * Returns null when the client is absent, the profile fetch fails, or the key is missing.
	 */
	public final String getProfileValue(String key) {
		String value = null;
		JSONObject data = facebook == null ? null : ((FacebookClient) facebook).getMeData();
		try {
			value = data == null ? null : data.getString(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return value;
		
	}
}
