/*
 * Defines the offer record built by the RadiumOne parser, passing every field, rate included,
 * straight to the base class. It reports type code 1, labels itself "R1" or "RadiumOne", and
 * leaves the free check to the base class.
 */
package com.belmevia.sdk.lib.offers.radiumone;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public final class RadiumOneOffer extends AbstractOffer  implements Offer {

	public RadiumOneOffer(final String id, 
			final String title, 
			final String requirements, 
			final String link, 
			final String iconUrl, 
			final String imageUrl, 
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
	public final String getLabel(boolean shortForm) {  
		return shortForm ? "R1" : "RadiumOne";
	}
}
