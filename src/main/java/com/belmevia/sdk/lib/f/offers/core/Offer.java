package com.belmevia.sdk.lib.f.offers.core;

import android.content.Context;

import com.belmevia.sdk.lib.common.StringProvider;

import java.util.EnumSet;

public interface Offer extends StringProvider, Comparable<Offer> {
		/**
		 * Gets the unique key of the offer. Currently the key is made out of a combination of the offer label and the id.
		 * 
		 * @return the key
		 */
		String getKey();

		/**
		 * Gets the name.
		 * 
		 * @return the name
		 */
		String getDisplayName();

		/**
		 * Gets the title.
		 * 
		 * @return the title
		 */
		String getTitle();

		/**
		 * Gets the url.
		 * 
		 * @return the url
		 */
		String getUrl();

		/**
		 * Gets the score.
		 * 
		 * @return the score
		 */
		int getScore();

		/**
		 * Gets the flags.
		 * 
		 * @return the flags
		 */
		EnumSet<OfferType> getFlags();
		
		/**
		 * Gets a value which indicates whether this is an offer for Free apps, or paid apps.
		 *  
		 * @return true for an offer for free apps
		 */
		boolean isFree();

		int getType();
		
		String getLabel(boolean shortLabel);
		
		void setTopOffer(boolean topOffer);
		
		boolean openUrl(Context context);
		
		int getSortOrder();
		void setSortOrder(int sortOrder);

}
