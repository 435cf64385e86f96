/*
 * Orders offers for display. An offer with a higher getType comes first. For two AarkiOffers the
 * lower rank comes first. After that, free comes before non-free, then more flags, then a higher
 * score, and finally ascending key order.
 */
package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.sdk.lib.f.offers.aarki.AarkiOffer;

import java.util.Comparator;
import java.util.EnumSet;

public final class OfferComparator implements Comparator {
	private static OfferComparator INSTANCE = new OfferComparator();

	
	@Override
	public final int compare(Object lhs, Object rhs) {
		// The raw Comparator casts both arguments, so a non-Offer argument throws
		// ClassCastException.
		return compareOffers((Offer)lhs, (Offer)rhs);
	}




	/**
	 * Gets the single instance of Comparator
	 * 
	 * @return the instance
	 */
	public static OfferComparator getInstance() {
		return INSTANCE;
	}


	public final int compareOffers(Offer lhs, Offer rhs) {
		int result = 0;
		
		if(lhs.getType() != rhs.getType()) {
			result =  rhs.getType()-lhs.getType();
		} 
		else {
			// Exact class checks mean subclasses of AarkiOffer are not ranked. Example: ranks 3
			// and 5 give -2, so rank 3 sorts first; equal ranks fall through to the later checks.
			if(lhs.getClass() == AarkiOffer.class 
					&& rhs.getClass() == AarkiOffer.class) {
				AarkiOffer al = (AarkiOffer)lhs;
				AarkiOffer ar = (AarkiOffer)rhs;
				result = al.getRank() - ar.getRank();
			}

			int freeScore = 0;
			if(lhs.isFree() && !rhs.isFree()) {
				freeScore = -1;
			} else if (rhs.isFree() && !lhs.isFree()) {
				freeScore = +1;
			}

			//Check free/non-free/download/ranking

			EnumSet<OfferType> lhsFlags = lhs.getFlags();
			EnumSet<OfferType> rhsFlags = rhs.getFlags();
			final int flagScore = rhsFlags.size() - lhsFlags.size();
			// Example: scores 150 and 200 give 200 - 150 = 50, which puts the 200-score offer
			// first.
			final int rankScore = rhs.getScore()-lhs.getScore();

			if(result != 0) {
				//do nothing, result already set from the aarki ranking.
			}
			else if(freeScore != 0) {
				result = freeScore;
			} 
			else if(flagScore != 0) {
				result = flagScore;
			} 
			else if(rankScore != 0) {
				result = rankScore;
			} else {
				result = lhs.getKey().compareTo(rhs.getKey());
			}
		}

		return result;
	}

}
