/*
 * Lists the supported ad networks, each tied to a lowercase keyword, and maps a keyword string
 * back to its constant. A null, empty or unmatched keyword always yields None.
 */
package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.sdk.lib.util.StringUtils;

/**
 * Enum containing the Ad Networks we support currently
 */
public enum AdNetwork2 {
	None(null),
	Flurry("flurry"),
	Aarki("aarki"),
	SponsorPay("sponsorpay"),
	TrialPay("trailpay"),
	RadiumOne("radiumone"),
	MdotM("mdotm"),
	SuperSonic("supersonic");
	
	public static AdNetwork2 fromKeyword(final String keyword) {
		if(!StringUtils.isEmpty(keyword)) {
			for(AdNetwork2 adnw : VALUES) {
				// Matching ignores case, so "Flurry" finds Flurry; None's null keyword never
				// matches anything.
				if(keyword.equalsIgnoreCase(adnw.keyword)) {
					return adnw;
				}
			}
			
			return None;
		}
		return None;
	}
	
	private static final AdNetwork2[] VALUES = AdNetwork2.values();
	
	
	private AdNetwork2(final String keyword) {
		this.keyword = keyword;
	}
	
	private String keyword;
}
