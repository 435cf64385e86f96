/*
 * Holds one feed offer as Gson fills it by reflection; the getters only read the fields, and keys
 * missing from the JSON leave them null or false.
 */
package com.belmevia.sdk.thirdparty.aarki.feed;

/**
 * One offer of the Aarki feed, filled by Gson from FeedResponse. The price is the dollar amount as
 * text ("1.99"); AarkiOfferParser converts it to cents.
 */
public final class AarkiOfferItem {
	/**
	 * The field names must match the JSON keys, since Gson maps them by name.
	 */
	private String name;
	private String title;
	private String url;
	private String shortName;
	private String price;
	private boolean paid;
	private boolean downloadable;

	public final String getName() {
		return name;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	public final String getShortName() {
		return shortName;
	}

	public final String getPrice() {
		return price;
	}

	public final boolean isPaid() {
		return paid;
	}

	public final boolean isDownloadable() {
		return downloadable;
	}
}
