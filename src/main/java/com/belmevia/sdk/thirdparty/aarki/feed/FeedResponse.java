/*
 * Read-only holder of the offers wrapper; nothing here assigns it.
 */
package com.belmevia.sdk.thirdparty.aarki.feed;

public class FeedResponse {
	private FeedOffers offers;
	
	public final FeedOffers getOffers() {
		return offers;
	}
}
