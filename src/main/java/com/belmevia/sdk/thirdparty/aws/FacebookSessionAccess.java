/*
 * Singleton that forwards an access token, or null, unchanged to FacebookManager.setAccessToken2.
 */
package com.belmevia.sdk.thirdparty.aws;

/**
 * Facebook session access used at logout (SCCoreFacade): setAccessToken(null) drops the access token of the
 * Facebook client.
 */
public final class FacebookSessionAccess {

	/**
	 * Created when the class loads, so instance() never returns null.
	 */
	private static final FacebookSessionAccess instance = new FacebookSessionAccess();

	public static FacebookSessionAccess instance() {
		return instance;
	}

	private FacebookSessionAccess() {
	}

	public void setAccessToken(String accessToken) {
		FacebookManager.getInstance().setAccessToken2(accessToken);
	}
}
