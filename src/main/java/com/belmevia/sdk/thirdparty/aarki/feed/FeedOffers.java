/*
 * Read-only holder of an offer item list; nothing here assigns it.
 */
package com.belmevia.sdk.thirdparty.aarki.feed;

import java.util.List;

public final class FeedOffers {
	private List<AarkiOfferItem> items;
	
	public final List<AarkiOfferItem> getItems() {
		return items;
	}
}
