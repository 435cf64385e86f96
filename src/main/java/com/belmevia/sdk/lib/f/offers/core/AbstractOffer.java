package com.belmevia.sdk.lib.f.offers.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.settings.SdkSettings;

import java.util.EnumSet;
import java.util.UUID;

public abstract class AbstractOffer implements Offer {


	private String title;
	private String url;
	private String shortName;
	private String fullName;
	private EnumSet<OfferType> flags;
	@SuppressWarnings("unused")
	private int priority;
	private int score;
	private Boolean topOffer = null;
	private int sortOrder = -1;
	private String cachedKey;
	private String id;
	private String displayName;

	/**
	 * Instantiates a new offer.
	 * 
	 * @param id
	 *            the id; a random one is generated if null
	 * @param name
	 *            the name
	 * @param title
	 *            the title
	 * @param url
	 *            the url
	 * @param shortDesc
	 *            the short desc
	 * @param fullDesc
	 *            the full desc
	 * @param flags
	 *            the flags
	 * @param priority
	 *            the priority
	 * @param score
	 *            the score
	 */
	public AbstractOffer(String id, String name, String title, String url, String shortDesc, String fullDesc, 
			EnumSet<OfferType> flags,
			int priority, int score) {
		String dname = SdkSettings.showOfferLabel ?  getLabel(true) + ", " + name : name;

		this.id = id != null ? id : UUID.randomUUID().toString();
		this.displayName = dname;
		this.title = title;
		this.url = url;
		this.shortName = shortDesc;
		this.fullName = fullDesc;
		this.flags = flags;
		this.priority = priority;
		this.score = score;

	}


	@Override
	public int compareTo(Offer another) {
		Offer other = (Offer)another;
		if(other == null) {
			return 1;
		} 
		else if(sortOrder >= 0 && other.getSortOrder() >= 0) {
			return sortOrder-other.getSortOrder();
		}
		else {
			OfferComparator comparator = OfferComparator.getInstance();
			return comparator.compareOffers(this, other);
		}
	}

	@Override
	public final String getKey() {
		if(cachedKey == null) {
			cachedKey = getLabel(false) + ":" + id;
		}
		return cachedKey;
	}
	

	@Override
	public final String getDisplayName() {
		return displayName;
	}
	
	
	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	@Override
	public final String getTitle() {
		return title;
	}

	/**
	 * Gets the url.
	 * 
	 * @return the url
	 */
	@Override
	public final String getUrl() {
		return url;
	}

	/**
	 * Gets the score.
	 * 
	 * @return the score
	 */
	@Override
	public final int getScore() {
		return score;
	}

	/**
	 * Gets the flags.
	 * 
	 * @return the flags
	 */
	@Override
	public final EnumSet<OfferType> getFlags() {
		return flags;
	}
	

	@Override
	public boolean isFree() {
		// Needs flags to be non-null, or it throws.
		return  flags.contains(OfferType.Free) && !flags.contains(OfferType.NonFree);
	}


	@Override
	public final String getString(boolean shortDesc) {
		return shortDesc ? this.shortName : this.fullName;
	}

	
	@Override
	public final boolean openUrl(Context context) {
		final String url = this.url;
		if(StringExtra.isNullOrEmpty(url)) {
			return false;
		} else {
			Ln.d("fc_tmp", "Offer url: %s", url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
			// Needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
			OfferWallThrottle.getInstance().setEnabled(true);			
		}
		return true;
	}

	
	@Override
	public final void setTopOffer(boolean topOffer) {
		this.topOffer = Boolean.valueOf(topOffer);
	}

	@Override
	public final int getSortOrder() {
		return sortOrder;
	}

	@Override
	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
		
	}
	
	

}
