/*
 * Fetches an offer network's offer list and reports app installs to it. instance() copies the
 * placement id, API key and postback secret from AffiliateManager into static fields, but only
 * when that network is configured. getFeed() and reportInstall() see real values only after such a
 * call. getFeed() posts device and user identifiers synchronously and wraps the reply in a JSON
 * envelope. reportInstall() calls the postback address on a background thread and logs an
 * analytics event on success.
 */
package com.belmevia.sdk.thirdparty.aarki;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.util.model.Pair2;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;

public final class AarkiOfferwall {

	private static String placementId = null;
	private static String apiKey = null;
	private static String postbackSecret = null;
	private static String postbackUrl = "http://postback.aarki.net/pbn/install?ofr=%s";
	private static AarkiOfferwall instance = new AarkiOfferwall();

	private MessageDigest digest;

	public static AarkiOfferwall instance() {
		if(AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_AARKI)) {
			placementId = AffiliateManager.getInstance().getApplicationId(AdNetworkType.ADN_AARKI, null);
			apiKey = AffiliateManager.getInstance().getAdNetworkSecret(AdNetworkType.ADN_AARKI, null);
			postbackSecret = AffiliateManager.getInstance().getAdNetworkParameter(AdNetworkType.ADN_AARKI, "PostbackSecret", null);
			// Formats from the fixed template rather than from postbackUrl itself, so repeated
			// instance() calls don't stack parameters.
			postbackUrl = String.format("http://postback.aarki.net/pbn/install?ofr=%s", postbackSecret);
		}
		return instance;
	}

	public AarkiOfferwall() {
		try {
			this.digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getFeed(Context context, String phoneNumberE164) {

		// placementId is set only by instance() on a configured network, so without that call no
		// request is sent and null is returned.
		if(placementId == null) {
			Ln.w("fc_offerwall", "* * * Aarki.getFeed() - placement id is null");
			return null;
		}

		String email = AffiliateManager.getInstance().toEmailAddress(phoneNumberE164);

		// The digest object is shared by every call, so reset() clears anything left from an
		// earlier use before hashing.
		digest.reset();
		// The tracking label is the hex MD5 of "email:androidId:apiKey". For example, e-mail a@b,
		// id 42 and key k hash the text "a@b:42:k". getBytes() uses the platform default charset.
		String key = email + ":" + DeviceInfo.getAndroidId(context) + ":" + apiKey;
		digest.update(key.getBytes());

		String tracking_label = StringUtils.toHex(digest.digest());

		LinkedList<Pair2<String, String>> items = new LinkedList<Pair2<String, String>>();
		items.add(new Pair2<String, String>("src", placementId));
		items.add(new Pair2<String, String>("user_id", email));
		items.add(new Pair2<String, String>("phone_id", DeviceInfo.getDeviceId2(context)));
		items.add(new Pair2<String, String>("device_id", DeviceInfo.getAndroidId(context)));
		items.add(new Pair2<String, String>("tracking_label", tracking_label));

		String result = HttpUtils.httpPost("http://ar.aarki.net/offers", items);
		// The raw reply becomes the value of response.offers. A null reply becomes the literal
		// text null inside the envelope, through string concatenation.
		result = "{\"response\":{\"offers\":"+result+"}}";
		Ln.d("fc_offerwall", "* * * * * * Aarki Result: %s", result);

		return result;
	}

	public final void reportInstall(final Context context) {

		// The GET runs on a new thread so the caller isn't blocked. Every exception is caught and
		// printed, so the caller never learns the outcome.
		new Thread() {
			@Override
			public final void run() {
				try {

					StringBuilder builder = new StringBuilder(postbackUrl);

					String aid = DeviceInfo.getAndroidId(context);
					String pid = DeviceInfo.getDeviceId2(context);

					// phone_id is added only for a non-empty pid other than "0" or the zero
					// string. device_id is always appended, even when aid is null.
					if (pid != null && pid.length() != 0 && !pid.equals("0") && !pid.equals("000000000000000"))
						builder.append(String.format("&phone_id=%s", pid));

					builder.append(String.format("&device_id=%s", aid));

					String url = builder.toString();
					Ln.d("fc_offerwall", "* * * Aarki CPI url: %s", url);

					String result = HttpUtils.httpGet(url);
					Ln.d("fc_offerwall", "* * * Aarki CPI respones: %s", result);
					// Only an exact "yes" body logs the install event. Any other reply, including
					// null, is ignored.
					if ("yes".equals(result))
						FlurryFacade.logEvent(AnalyticsEvent.AarkiCPI);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
