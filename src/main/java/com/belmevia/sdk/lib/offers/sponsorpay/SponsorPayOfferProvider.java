/*
 * Fetches SponsorPay offers for the current user profile: it downloads the XML feed for the
 * profile id, parses it with a fresh SponsorPayOfferParser, stores the result through setOffers
 * and returns it.
 */
package com.belmevia.sdk.lib.offers.sponsorpay;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.f.offers.core.AbstractOfferProvider;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.sponsorpay.SponsorPayOfferFeed;

import java.util.List;

public final class SponsorPayOfferProvider extends AbstractOfferProvider {

	public SponsorPayOfferProvider() {
	}

	@Override
	public final List<Offer> fetchOffers() {
		final SponsorPayOfferParser parser = new SponsorPayOfferParser();
		final SCProfile profile = ServiceAccessor.getDataHolder().getData();
		// A missing profile returns null before any request and leaves the stored offers as they
		// were; a feed the parser rejects stores and returns null.
		if(profile 	== null) {
			Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
			return null;
		}
		else {
			List<Offer> ret = null;
			final String xml = SponsorPayOfferFeed.getInstance().getXmlFeed(C2CallSdk.instance().getContext(), profile.getId());
			ret = parser.parseOffers(xml);
			setOffers(ret);

			return ret;
		}
	}
}
