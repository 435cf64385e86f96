/*
 * Defines the offer record for the Flurry network: it reports type code 10, labels itself "Fly" or
 * "Flurry", and counts as free whatever its flags say.
 */
package com.belmevia.sdk.lib.offers.flurry;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public final class FlurryOffer extends AbstractOffer {

	public FlurryOffer(final String id, 
			final String title, 
			final String requirements, 
			final String link, 
			final String iconUrl, 
			final String imageUrl, 
			final EnumSet<OfferType> flags, 
			int rate, 
			int amount) {
		super(id, title, requirements, link, iconUrl, imageUrl, flags, 0, amount);
	}

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final String getLabel(final boolean shortForm) {
		return shortForm ? "Fly" : "Flurry";
	}

	@Override
	public final boolean isFree() {
		return true;
	}
}
