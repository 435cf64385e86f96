/*
 * Fetches the Aarki feed for the current profile's id, parses it with AarkiOfferParser, stores the
 * result through setOffers and returns it. It returns null, without storing anything, when there
 * is no profile or the fetch throws.
 */
package com.belmevia.sdk.lib.f.offers.aarki;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.f.offers.core.AbstractOfferProvider;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.aarki.AarkiOfferwall;

import java.util.List;

public final class AarkiOfferProvider extends AbstractOfferProvider {

	@Override
	public final List<Offer> fetchOffers() {
		try {
			final AarkiOfferParser parser = new AarkiOfferParser();
			
			final SCProfile profile = ServiceAccessor.getDataHolder().getData();
			if(profile == null) {
				Ln.d("fc_tmp", "* * * Error - refreshOffers: Profile is null");
				return null;
			}
					
			final String offerwallXml = AarkiOfferwall.instance().getFeed(C2CallSdk.instance().getContext(), profile.getId());
			List<Offer> offers = parser.parseOffers(offerwallXml);
			// A null parse result is stored as well, replacing the earlier list.
			setOffers(offers);
			return offers;
					
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
