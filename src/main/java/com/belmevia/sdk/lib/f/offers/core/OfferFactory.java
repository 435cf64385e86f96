/*
 * Builds a concrete Offer from an Ad. It finds the network from the ad's provider keyword, parses
 * the reward amount as the score, and creates that network's offer class from the ad's fields. The
 * offer is marked as a top offer when the ad types contain TopOffer. A null ad, a null network, an
 * empty title, a network without a case, or any exception all give null.
 */
package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.f.offers.aarki.AarkiOffer;
import com.belmevia.sdk.lib.offers.flurry.FlurryOffer;
import com.belmevia.sdk.lib.ads.model.Ad;
import com.belmevia.sdk.lib.offers.radiumone.RadiumOneOffer;
import com.belmevia.sdk.lib.offers.sponsorpay.SponsorPayOffer;
import com.belmevia.sdk.lib.ads.supersonic.SupersonicAdProvider;
import com.belmevia.sdk.lib.ads.trialpay.TrialpayAdProvider;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.SCProfileHandler;

import java.util.EnumSet;

public final class OfferFactory {
	private static OfferFactory INSTANCE = new OfferFactory();

	public static OfferFactory getInstance() {
		return INSTANCE;
	}

	public final Offer createOffer(Ad ad) {
		Offer offer = null;
		try {
			if(ad == null) {
				return null;
			}

			final AdNetwork2 provider = AdNetwork2.fromKeyword(ad.getProvider());
			if(provider == null 
					|| StringUtils.isEmpty(ad.getTitle())) {
				return null;
			}
			
			// An empty or non-integer reward amount gives 0. For example, "25" gives 25 and "2.5"
			// gives 0.
			final int score = parseOfferId(ad);

			// the image data is decoded, but the result is not used further
			if(ad != null && !StringUtils.isEmpty(ad.getImageData())) {
				HexString2Bytes(ad.getImageData());
			}
					
			final EnumSet<OfferType> offerTypes = ad.getAdTypes();

			switch (provider) {
			case Flurry:
			case MdotM:
				final String profileId = SCProfileHandler.instance().getProfileUserId();
				final String baseUrl = ad.getUrl();
				String offerUrl = baseUrl;
				if(!StringUtils.anyEmpty(profileId, baseUrl)) {
					final String c_user_id = AffiliateManager.getInstance().toEmailAddress(profileId);
					offerUrl = baseUrl + "&c_user_id=" + c_user_id; 
				}
				// Arguments map as: ad key to id, ad title to name, description to title, then the
				// URL, with the image URL used for both descriptions.
				offer = new FlurryOffer(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), ad.getImageUrl(), offerTypes, 0, score);
				break;
			case RadiumOne:
				offer = new RadiumOneOffer(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), ad.getImageUrl(), offerTypes, 0, score);
				break;
			case SponsorPay:
				offer = new SponsorPayOffer(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), ad.getImageUrl(), offerTypes, 0, score);
				break;
			case Aarki:
				// Every factory-built Aarki offer gets rank 0, so two of them are ordered by
				// OfferComparator's later checks.
				offer = new AarkiOffer(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), ad.getImageUrl(), offerTypes, 0, score, 0);
				break;
			case SuperSonic:
				offer = new SupersonicAdProvider(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), ad.getImageUrl(), offerTypes, 0, score);
				break;
			case TrialPay:
				// This constructor takes the image URL only once.
				offer = new TrialpayAdProvider(ad.getKey(), ad.getTitle(), ad.getDescription(), ad.getUrl(), ad.getImageUrl(), offerTypes, 0, score);
				break;
			default:
				return null;
			}
			
			// A null ad-type set throws here, and the catch then returns null.
			offer.setTopOffer(offerTypes.contains(OfferType.TopOffer));

		} 
		catch (Exception e) {
			e.printStackTrace();
			offer = null;
		}

		return offer;
	}
	
	/**
	 * Parses the ad's reward amount as an int, and falls back to 0 when it is empty or
	 * unparseable.
	 */
	private static int parseOfferId(Ad offer) {
		int score = 0;

		String fieldStr = offer.getRewardAmount();
		try {
			if(!StringUtils.isEmpty(fieldStr)) {
				score = Integer.parseInt(fieldStr);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return score;
	}
		
	
	/**
	 * Turns each pair of hex digits into one byte. Example: "4f" gives (4 << 4) + 15 = 79. An
	 * odd-length string throws at charAt; inside createOffer that exception is caught and the
	 * method returns null.
	 */
	private static byte[] HexString2Bytes(String hexstr) {
		if(StringUtils.isEmpty(hexstr)) {
			return null;
		}
		int length = hexstr.length();
		byte[] b = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			b[i / 2] = (byte) ((Character.digit(hexstr.charAt(i), 16) << 4)
					+ Character.digit(hexstr.charAt(i + 1), 16));
		}
		return b;
	}
	
	

}
