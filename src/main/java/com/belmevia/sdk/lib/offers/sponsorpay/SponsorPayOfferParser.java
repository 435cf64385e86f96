/*
 * Adapts the generic XML offer parser to SponsorPay feeds: it builds SponsorPayOffer instances,
 * checks the response through a code element, reads requirements from required_actions and the
 * amount from payout, takes icon and image URLs from lowres and hires elements, and maps
 * offer_type entries mainly by their id attribute.
 */
package com.belmevia.sdk.lib.offers.sponsorpay;

import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;
import com.belmevia.sdk.lib.f.offers.core.OfferXmlParser;

import java.util.EnumSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SponsorPayOfferParser extends OfferXmlParser {
	
	@Override
	protected final Offer createOffer(final String id, 
			final String title, 
			final String requirements, 
			final String link, 
			final String iconUrl, 
			final String imageUrl, 
			final EnumSet<OfferType> types, 
			final int rate, 
			final int amount) {
		return new SponsorPayOffer(id, title, requirements, link, iconUrl, imageUrl, types, rate, amount);
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final boolean isResponseOk(Document doc) {
		boolean ret = false;
		// Succeeds only when the response element holds a code element whose text is exactly "OK";
		// "ok" or a missing code fails, unlike the base check of a result attribute.
		if(doc != null && doc.getDocumentElement() != null) {
			final Element eResp = XmlUtils.findElement(doc.getDocumentElement(), "response");
			if(eResp != null) {
				final String code = XmlUtils.getElementText(eResp, "code");
				if(code != null) {
					ret = code.equals("OK");
				}
			}
		}
		return ret;
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getOffersTag() {
		return "offers";
	}

	// override for the special case of SponsorPay
	@Override
	protected final String getOfferTag() { 
		return "offer";
	}

	// override for the special case of SponsorPay
	@Override
	protected final String getIdTag() {
		return "id";
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getTitleTag() {
		return "title";
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getRequirementsTag() {
		// The other tag getters return the same names as the base defaults; only this one and the
		// amount tag differ.
		return "required_actions";
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getAmountTag() { 
		return "payout";
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getLinkTag() {
		return "link";
	}
	
	// override for the special case of SponsorPay
	@Override
	protected final String getPriceTag() {
		return "price";
	}
	
	private static String getThumbnailUrl(final Element eOffer, final String tagName) {
		final Element eImages = XmlUtils.findElement(eOffer, "thumbnail");
		String ret = null;
		// A thumbnail element must exist before the named element is read; its text is trimmed,
		// but unlike the link a leading "//" gets no scheme.
		if(eImages != null) {
			ret = XmlUtils.getElementText(eOffer, tagName);
			if(ret != null) {
				ret = ret.trim();
			}
		}
		return ret;
	}
	
	@Override
	protected final String getIconUrl(final Element eOffer) {
		return getThumbnailUrl(eOffer, "lowres");
	}
	
	@Override
	protected final String getImageUrl(final Element eOffer) {
		return getThumbnailUrl(eOffer, "hires");
	}

	@Override
	protected final EnumSet<OfferType> getOfferTypes(final Element eOffer) {
		final EnumSet<OfferType> types = EnumSet.noneOf(OfferType.class);
		final Element eTypesRoot = XmlUtils.findElement(eOffer, "offer_types");
		if(eTypesRoot != null) {
			final NodeList nlTypes = eTypesRoot.getElementsByTagName("offer_type");
			for(int i = 0; i < nlTypes.getLength(); ++i) {
				final Node nType = nlTypes.item(i);
				if(nType instanceof Element) {
					final Element eType = (Element) nType;
					final String id = eType.getAttribute("id");
					final String val = XmlUtils.getNodeText(eType).trim();
					// The id attribute is tested before the element text, so an entry with id 112
					// and text Video becomes Free. Any unmatched entry becomes the single shared
					// Other constant carrying its id, so ids 999 then 998 leave one Other in the
					// set whose value is 998.
					final OfferType type =  id.equals("112") ? OfferType.Free :
											id.equals("110") ? OfferType.Survey : 
											id.equals("101") ? OfferType.Download : 
											id.equals("105") ? OfferType.Registration :
											val.equals("Sale") ? OfferType.Sale :
											val.equals("Video") ? OfferType.Video : OfferType.otherWithValue(id);	
					types.add(type);
				}
			}
			
			return types;
		}
		// Null means the offer had no offer_types element; an empty one yields an empty set.
		return null;
	}
	

}
