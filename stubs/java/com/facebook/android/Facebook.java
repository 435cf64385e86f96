/*
 * STAND-IN for the Facebook Android SDK's session object (com.facebook.android.Facebook). There is
 * no Facebook sign-in here: the stand-in only keeps the access token and expiry the app gives it.
 */
package com.facebook.android;

public class Facebook {

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Expiry in epoch milliseconds; 0 means none.
	 */
	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * A token that has not expired.
	 */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}
}
