/*
 * Converts the Aarki feed text into Offer objects with Gson, so the input is read as JSON.
 * parseOffers checks the input and the current profile, then deserialises a FeedResponse.
 * fillOffers converts each item, taking flags from the paid and downloadable fields and a score in
 * cents from the price. Items with an unreadable price, or a price under 2 cents, are dropped.
 * Kept offers get consecutive ranks starting at 0.
 */
package com.belmevia.sdk.lib.f.offers.aarki;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.aarki.feed.AarkiOfferItem;
import com.belmevia.sdk.thirdparty.aarki.feed.FeedResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class AarkiOfferParser {

	public AarkiOfferParser() {
		
	}
	
	
	/**
	 * Returns null for null input, for a missing profile, or when anything throws, such as
	 * malformed JSON. Otherwise it returns a list, which may be empty.
	 */
	public final List<Offer> parseOffers (String offerwallXml) {
		List<Offer> list = null;
		try {
			if(offerwallXml == null) 
				return null;

			Gson gson = new Gson();
			final SCProfile profile = ServiceAccessor.getDataHolder().getData();
			if(profile == null) 
				return null;

			FeedResponse response = gson.fromJson(offerwallXml, FeedResponse.class);
			list = new ArrayList<Offer>();
			fillOffers(list, response);
			
		} catch(Exception e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	

	private void fillOffers(final List<Offer> outList, final FeedResponse feed) {
		outList.clear();
		
		if(feed == null || feed.getOffers() == null)
			return;
		
		final List<AarkiOfferItem> items = feed.getOffers().getItems();
		if(items == null) {
			return;
		}
		int rank = 0;
		for(AarkiOfferItem item : items) {
			String name = item.getName();
			if(C2CallSdk.instance().isDebug() && name.contains("Picsy")) {
				name = "c2call_test";
			}
			final String title = item.getTitle();
			final String url = item.getUrl();
			final String shortDesc = item.getShortName();
			// The short and the full description both come from the item's short name.
			final String desc = item.getShortName();
			
			EnumSet<OfferType> flags = parseFlags(item);
			Integer score = parsePriceCents(item);

			AarkiOffer offer = null;
			boolean isSupported = true;
			if(score != null && flags != null) {
				// Example: price "0.00" gives 0 cents and the item is dropped; "1.50" gives 150
				// and the item is kept.
				isSupported &= score >= 2;
				if(isSupported) {
					offer = new AarkiOffer(null, name, title, url, shortDesc, desc, flags, 0, score, rank);
				}
			}
			
			if(offer != null) {
				outList.add(offer);
				// rank only advances for kept offers, so dropped items leave no gaps.
				++rank;
			}
				
		}
	}


	private static Integer parsePriceCents(AarkiOfferItem item) {
		Integer result = null;
		try {
			String priceStr = item.getPrice();
			Double priceDollars = Double.valueOf(Double.parseDouble(priceStr));
			// The cast truncates toward zero, so fractions of a cent are lost. A null or
			// non-numeric price throws, leaves result null, and that drops the item.
			result = (int) (100d*priceDollars);
					
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	private static EnumSet<OfferType> parseFlags(AarkiOfferItem item) {
		EnumSet<OfferType> flags = null;
		try {
			flags = EnumSet.noneOf(OfferType.class);
			// Each set holds Free or NonFree, never both, plus Download when the item is
			// downloadable.
			if(item.isPaid()) {
				flags.add(OfferType.NonFree);
			} else {
				flags.add(OfferType.Free);
			}
			if(item.isDownloadable()) {
				flags.add(OfferType.Download);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			flags = null;
		}
				
		return flags;
	}

	
	

}
