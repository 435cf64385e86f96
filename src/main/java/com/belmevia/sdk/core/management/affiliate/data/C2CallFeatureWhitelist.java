/*
 * Holds a process-wide singleton map from a feature to a set of id strings. The private
 * constructor fills it once, with one set for ScreenSharing. isWhitelisted answers by membership
 * in that set. It returns false for a null feature, an empty id, or a feature that has no set.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class C2CallFeatureWhitelist extends HashMap<C2CallFeature, Set<String>> {

	private final static C2CallFeatureWhitelist __instance = new C2CallFeatureWhitelist();

	public final static C2CallFeatureWhitelist instance(){return __instance;}

	private C2CallFeatureWhitelist(){
		addScreenSharing();
		
	}
	
	private void addScreenSharing(){
		Set<String> set = new HashSet<String>();
		set.add("1F3E9213F51427D53");
		set.add("7EEB87FF13F747FCC82");
		
		put(C2CallFeature.ScreenSharing, set);
		
	}
	
	public boolean isWhitelisted(C2CallFeature feature, String ssaid){
		Ln.d("fc_tmp", "C2CallFeatureWhitelist.isWhiteListed() - %s / %s ...", feature, ssaid);
		
		boolean res = false;
		// A null feature or empty ssaid skips the lookup and the result log, so the answer stays
		// false.
		if(feature != null && !StringUtils.isEmpty(ssaid)){
			Set<String> set = get(feature);
			if(set != null){
				res = set.contains(ssaid);
			}
			
			Ln.d("fc_tmp", "C2CallFeatureWhitelist.isWhiteListed() - %s / %s -> %b", feature, ssaid, res);
		}
		
		return res;
	}
	
	
}
