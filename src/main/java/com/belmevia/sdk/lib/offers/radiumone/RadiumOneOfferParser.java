/*
 * Adapts the generic XML offer parser to RadiumOne feeds: it keeps the default response check and
 * tag names, builds RadiumOneOffer instances, picks icon and image URLs by image height, and turns
 * the text of type elements into offer types.
 */
package com.belmevia.sdk.lib.offers.radiumone;

import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;
import com.belmevia.sdk.lib.f.offers.core.OfferXmlParser;

import java.util.EnumSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RadiumOne offers parser
 */
public final class RadiumOneOfferParser extends OfferXmlParser {
	
	@Override
	protected final Offer createOffer(final String id, 
			 final String title, 
			 final String requirements, 
			 final String link, 
			 final String iconUrl, 
			 final String imageUrl, 
			 final EnumSet<OfferType> flags, 
			 final int price, 
			 final int amount) {
		return new RadiumOneOffer(id, title, requirements, link, iconUrl, imageUrl, flags, price, amount);
	}

	/**
	 * Returns the trimmed text of the first image element whose height attribute equals the given
	 * string exactly, or null when there is no images element or no height matches; a height
	 * written as "125px" would not match "125".
	 */
	private static String getThumbnailUrl(final Element eOffer, final String height) {
		final Element eImages = XmlUtils.findElement(eOffer, "images");
		String ret = null;
		if(eImages != null) {
			final NodeList list = eOffer.getElementsByTagName("image");
			int i = 0;
			while (i < list.getLength()) {
				final Node nImage = list.item(i);
				if(nImage.getNodeType() == Node.ELEMENT_NODE) {
					final Element eImage = (Element) nImage;
					if(eImage.getAttribute("height").equals(height)) {
						ret = XmlUtils.getNodeText(eImage);
						break;
					}
				}
				++i;
			}
			if(ret != null) {
				ret = ret.trim();
				// protocol-relative urls get an http scheme
				if(ret.startsWith("//")) {
					ret = "http:" + ret;
				}
			}
		}
		return ret;
	}
	
	@Override
	protected final String getIconUrl(final Element eOffer) {
		return getThumbnailUrl(eOffer, "125");
	}
	
	@Override
	protected final String getImageUrl(final Element eOffer) {
		return getThumbnailUrl(eOffer, "40");
	}

	@Override
	protected final EnumSet<OfferType> getOfferTypes(final Element eOffer) {
		final EnumSet<OfferType> types = EnumSet.noneOf(OfferType.class);
		final Element eTypesRoot = XmlUtils.findElement(eOffer, "types");
		if(eTypesRoot != null) {
			final NodeList nlTypes = eTypesRoot.getElementsByTagName("type");
			for(int i = 0; i < nlTypes.getLength(); ++i) {
				final Node nType = nlTypes.item(i);
				if(nType instanceof Element) {
					final Element eType = (Element) nType;
					final String val = XmlUtils.getNodeText(eType).trim();
					// Only the exact, case-sensitive texts Free, Download, Survey and Video are
					// recognised; anything else adds None, and repeated types collapse because the
					// result is a set.
					final OfferType type =  val.equals("Free") ? OfferType.Free :
											val.equals("Download") ? OfferType.Download : 
											val.equals("Survey") ? OfferType.Survey : 
											val.equals("Video") ? OfferType.Video : OfferType.None;	
					types.add(type);
				}
			}
			
			return types;
		}
		// Null, not an empty set, signals that the offer has no types element; an empty types
		// element yields an empty set instead.
		return null;
	}
}
