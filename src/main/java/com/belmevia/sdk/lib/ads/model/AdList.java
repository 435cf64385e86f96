/*
 * Holds a list of Ad entries plus device, time and a filteredAndSorted flag, read from XML by
 * Simple XML or built from a collection of offers.
 */
package com.belmevia.sdk.lib.ads.model;

import com.belmevia.sdk.lib.f.offers.core.Offer;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AdList", strict = false)
public class AdList {

	@Element(required = false)
	private String device;
	@ElementList(inline = true, required = false, entry = "Ad")
	private List<Ad> ad;
	@Element(required = false)
	private String time;
	@Element(required = false)
	private boolean filteredAndSorted;

	public AdList() {

	}

	/**
	 * A null or empty collection leaves the list null rather than empty, so getAds can return
	 * null. Null offers are skipped, and the rest keep the collection's iteration order.
	 */
	public AdList(Collection<Offer> offers) {
		if (offers != null && !offers.isEmpty()) {
			this.ad = new LinkedList<Ad>();
			for (Offer offer : offers) {
				if (offer != null) {
					this.ad.add(new Ad(offer));
				}
			}
		}
	}

	public final List<Ad> getAds() {
		return ad;
	}

	@Override
	public String toString() {
		// Prints the ad count instead of the ads themselves, or null when no list exists.
		return "AdList{" +
				"adList=" + ((ad != null) ? ad.size() : null) +
				", device='" + device + '\'' +
				", time='" + time + '\'' +
				", filteredAndSorted=" + filteredAndSorted +
				'}';
	}
}
