/*
 * Derives a signature token from an email. It first signs the email with the primary affiliate
 * app's secret, then signs the email again with that first result.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.lib.connectivity.DigestUtils;

public final class GlobalSecurityToken {
	
	public static String getToken(String email){
		Ln.d("fc_tmp", "GlobalSecurityToken.getToken() - email: %s", email);
		if(StringExtra.isNullOrEmpty(email))
			return null;
		
		String result;
		AffiliateApp app = AffiliateManager.getInstance().getPrimaryApp();
		// Without a primary app, a fixed fallback secret is used and a null app is passed to both
		// signature calls. An app whose secret is null throws instead.
		String pass = app != null ? app.getAppSecret() : "TKIP_DEFAULT";
		if(pass == null){
			throw new IllegalStateException("AffiliateApp is not correctly initialized: Secret is null!");
		}
		
		
		Ln.d("fc_tmp", "GlobalSecurityToken.getToken() - email: %s, pass: %s", email, "***");
		result = DigestUtils.md5SignatureLegacy(email, DigestUtils.md5Signature(email, pass, app), app);
		
		return result;
	}

}
