/*
 * Fetches RadiumOne offers for the current user profile: it downloads the XML feed for the profile
 * id, parses it with a fresh parser, stores the result through setOffers and returns it.
 */
package com.belmevia.sdk.lib.offers.radiumone;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.f.offers.core.AbstractOfferProvider;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.radiumone.RadiumOneOfferFeed;

import java.util.List;

public final class RadiumOneOfferProvider extends AbstractOfferProvider {

	public RadiumOneOfferProvider() {
	}

	@Override
	public final List<Offer> fetchOffers() {
		final RadiumOneOfferParser parser = new RadiumOneOfferParser();
		final SCProfile profile = ServiceAccessor.getDataHolder().getData();
		// Without a profile no feed is requested and the stored offers stay unchanged; otherwise a
		// feed the parser rejects stores and returns null.
		if(profile 	== null) {
			Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
			return null;
		}
		else {
			List<Offer> ret = null;
			final String xml = RadiumOneOfferFeed.getInstance().getXmlFeed(C2CallSdk.instance().getContext(), profile.getId());
			ret = parser.parseOffers(xml);
			setOffers(ret);

			return ret;
		}
	}
}
