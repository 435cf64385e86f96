/*
 * Restores a Facebook token and expiry saved in GlobalPrefs into the FacebookManager singleton,
 * then reports whether the SDK considers the session valid. It returns false without reading the
 * prefs when the class check in FacebookManager fails.
 */
package com.belmevia.sdk.thirdparty.aws;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.util.SimpleLock;

public final class FacebookSessionManager {
	
	private static final FacebookSessionManager INSTANCE = new FacebookSessionManager();
	private final SimpleLock lock = new SimpleLock(false);
	
	public static FacebookSessionManager getInstance() {
		return INSTANCE;
	}

	public static boolean restoreSession(boolean remember) {
		boolean bValid = false;
		if (FacebookManager.isAvailable()) {
			String access_token = GlobalPrefs.getInstance().getString(
					"sc_facebook_token", null);
			long expires = GlobalPrefs.getInstance().getLong(
					"sc_facebook_token_expires", 0L);
			Ln.d("fc_onlinestatus",
					"FacebookSessionManager.checkExistingFacebookSession() - Token: %s, expires: %d",
					access_token, expires);

			// Only stored values are applied. A missing token or an expiry of 0 leaves the value
			// the client already holds.
			if (access_token != null)
				FacebookManager.getInstance().setAccessToken2(access_token);

			if (expires != 0)
				FacebookManager.getInstance().setAccessExpires2(expires);

			bValid = FacebookManager.getInstance().isSessionValid2();
		}
		return bValid;
	}
	
	
}
