/*
 * Source of one network's offers. AarkiOfferProvider returns null on failure, and OfferUpdateTask
 * skips null lists.
 */
package com.belmevia.sdk.lib.f.offers.core;

import java.util.List;

public interface OfferProvider {
	List<Offer> fetchOffers();
	
}
