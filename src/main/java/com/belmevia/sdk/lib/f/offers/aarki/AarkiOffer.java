/*
 * An offer from the Aarki feed that carries a rank, the order in which the parser accepted it,
 * which OfferComparator uses to order two Aarki offers.
 */
package com.belmevia.sdk.lib.f.offers.aarki;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public class AarkiOffer extends AbstractOffer {
	private int rank = -1;
	
	public AarkiOffer(String id, String name, String title, String url, String shortDesc, String desc,
			EnumSet<OfferType> flags, int priority, int score, int rank) {
		super(id, name, title, url, shortDesc, desc, flags, 0, score);
		this.rank = rank;
	}
	
	
	@Override
	public final int getType() {
		return 1;
	}
	

	@Override
	public final String getLabel(boolean shortLabel) {
		return shortLabel ? "AAK" : "Aarki";
	}

	
	@Override
	public final boolean isFree() {
		// Only the Free flag is checked here, so a set holding both Free and NonFree counts as
		// free, unlike in AbstractOffer.
		return getFlags().contains(OfferType.Free);
	}


	public final int getRank() {
		return rank;
	}





}
