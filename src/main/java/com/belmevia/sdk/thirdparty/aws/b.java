package com.belmevia.sdk.thirdparty.aws;

/**
 * Facebook session access used at logout (SCCoreFacade): a(null) drops the access token of the
 * Facebook client.
 */
public final class b {

	private static final b instance = new b();

	public static b a() {
		return instance;
	}

	private b() {
	}

	public void a(String accessToken) {
		FacebookManager.getInstance().setAccessToken2(accessToken);
	}
}
