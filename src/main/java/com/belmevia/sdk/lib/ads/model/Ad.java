/*
 * Maps one ad record to and from XML with Simple XML, where every element is optional, so any
 * field may be null. An Ad is either filled in by the XML reader through the no-argument
 * constructor, or built from an Offer, which copies only the title, provider label, image URL,
 * score, description, URL and type flags. Flags are stored as their string values and turned back
 * into an OfferType set by getAdTypes.
 */
package com.belmevia.sdk.lib.ads.model;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;
import com.belmevia.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Non-strict mode lets the reader skip XML elements that have no matching field here.
 */
@Root(name = "Ad", strict = false)
public final class Ad {

	@Element(name = "title", required = false)
	private String title;
	@Element(name = "provider", required = false)
	private String provider;
	/**
	 * Inline means each <type> element sits directly under <Ad> with no wrapping list element.
	 */
	@ElementList(entry = "type", required = false, inline = true)
	private List<String> type;
	@Element(name = "description", required = false)
	private String description;
	@Element(name = "rewardAmount", required = false)
	private String rewardAmount;
	@Element(name = "url", required = false)
	private String url;
	@Element(name = "key", required = false)
	private String key;
	@Element(name = "imageData", required = false)
	private String imageData;
	@Element(name = "imageUrl", required = false)
	private String imageUrl;
	@Element(name = "expireDate", required = false)
	private String expireDate;
	@Element(name = "push", required = false)
	private String push;
	@Element(name = "pushOnly", required = false)
	private String pushOnly;
	@Element(name = "manualAd", required = false)
	private String manualAd;
	@Element(name = "used", required = false)
	private String used;
	@Element(name = "free", required = false)
	private String free;
	@Element(name = "priority", required = false)
	private String priority;
	@Element(name = "edited", required = false)
	private String edited;
	@Element(name = "includeInCountries", required = false)
	private String includeInCountries;
	@Element(name = "excludeInCountries", required = false)
	private String excludeInCountries;
	@Element(name = "clientType", required = false)
	private String clientType;
	@Element(name = "extra", required = false)
	private String extra;

	/**
	 * Leaves every field null so the reader can fill only the elements present in the XML.
	 */
	public Ad(){
	}
	
	/**
	 * A null offer gives an Ad with all fields null. If a getter throws, the exception is printed
	 * and the fields assigned before it keep their values: if getScore fails, title, provider and
	 * imageUrl are set, while rewardAmount, description and url stay null.
	 */
	public Ad(Offer offer) {
		super();
		if(offer != null){
			try{
				readTypes(offer);
				this.title = offer.getDisplayName();
				this.provider = offer.getLabel(false);
				this.imageUrl = offer.getString(true);
				// Concatenating with "" turns the numeric score into its decimal text, so a score
				// of 5 becomes "5".
				this.rewardAmount = offer.getScore() + "";
				this.description = offer.getTitle();
				this.url = offer.getUrl();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * The type list stays null when the offer has no flags. Flags whose value is empty are
	 * dropped, so the list can exist yet be empty.
	 */
	private void readTypes(Offer offer){
		if(offer.getFlags() != null && !offer.getFlags().isEmpty()){
			type = new ArrayList<String>();
			for(OfferType ot : offer.getFlags()){
				String val = ot.getValue();
				if(!StringUtils.isEmpty(val)){
					type.add(val);
				}
			}
		}
	}

	/**
	 * Returns an empty set when no types were read. Each stored string goes through
	 * OfferType.fromValue, and repeated strings collapse into one set member.
	 */
	public EnumSet<OfferType> getAdTypes(){
		EnumSet<OfferType> result = EnumSet.noneOf(OfferType.class);
		if(type != null){
			OfferType ot;
			for(String s : type){
				ot = OfferType.fromValue(s);
				result.add(ot);
			}

			return result;
		}

		return result;
	}
	
	public String getKey() {
		return key;
	}

	public String getProvider() {
		return provider;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getRewardAmount() {
		return rewardAmount;
	}

	public String getUrl() {
		return url;
	}

	public String getImageData() {
		return imageData;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		return "Ad{" +
				"title='" + title + '\'' +
				", provider='" + provider + '\'' +
				", free='" + free + '\'' +
				", priority='" + priority + '\'' +
				'}';
	}
}
