/*
 * Defines the offer record built by the SponsorPay parser; it reports type code 1 like RadiumOne,
 * labels itself "SP" or "SponsorPay", and counts as free only when its flags include Download, so
 * a Free flag alone does not.
 */
package com.belmevia.sdk.lib.offers.sponsorpay;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public final class SponsorPayOffer extends AbstractOffer {

	public SponsorPayOffer(String id, 
			String title, 
			String requirements, 
			String link, 
			String iconUrl, 
			String imageUrl,
			final EnumSet<OfferType> flags, 
			int rate, 
			int amount) {
		super(id, title, requirements, link, iconUrl, imageUrl, flags, rate, amount);
	}

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final String getLabel(final boolean shortForm) {
		return shortForm ? "SP" : "SponsorPay";
	}

	@Override
	public final boolean isFree() {
		return getFlags().contains(OfferType.Download);
	}

}
