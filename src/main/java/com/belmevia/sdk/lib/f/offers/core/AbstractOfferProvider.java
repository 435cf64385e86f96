/*
 * Base for offer providers; it holds the latest fetched list, which setOffers replaces under the
 * object's lock.
 */
package com.belmevia.sdk.lib.f.offers.core;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractOfferProvider implements OfferProvider {

	private List<Offer> offers = new LinkedList<Offer>(); 
	private int cacheVersion = -1;
	
	public final synchronized void setOffers(List<Offer> offers) {
		this.offers = offers;
	}

}
