package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Abstract base class for any XML offer parsers. 
 * Subclasses have to override the abstract protected methods only.
 * <p>
 * The implementation uses an internal DOM structure to parse the XML.<p>
 * 
 * In order to implemented a concrete parser, you have to subclass and provide the following overrides:
 * <ul>
 * <li>{@link #createOffer(String, String, String, String, String, String, EnumSet, int, int)}</li>
 * <li>{@link #getIconUrl(Element)}</li>
 * <li>{@link #getImageUrl(Element)}</li>
 * <li>{@link #getOfferTypes(Element)}</li>
 * </ul>
 * <p>
 * The following methods can be overridden if the concrete provider's XML schema used in {@link #parseOffers(String)} requires a different
 * schema than the default one, like SponsorPay's one. 
 * <p>
 * A factory method takes care of creating a new instance of an offer. 
 * <ul>
 * <li>{@link #isResponseOk(Document)}</li>
 * <li>{@link #getOffersTag()}</li>
 * <li>{@link #getOfferTag()}</li>
 * <li>{@link #getIdTag()}</li>
 * <li>{@link #getTitleTag()}</li>
 * <li>{@link #getRequirementsTag()}</li>
 * <li>{@link #getLinkTag()}</li>
 * <li>{@link #getPriceTag()}</li>
 * <li>{@link #getAmountTag()}</li>
 * </ul>
 * See RadiumOneOfferParser and SponsorPayOfferParser for concrete examples
 * @see Offer
 * @see OfferType
 */
public abstract class OfferXmlParser {

	/**
	 * Parses the given XML string.
	 * @return	the parsed offers. NULL if the response is not ok or contains no offers.
	 */
	public final List<Offer> parseOffers(final String xml) {

		// Stays null unless a well-formed, ok response with at least one offer element is read, so
		// callers get null rather than an empty list for "no offers".
		List<Offer> lstOffers = null;
		try {
			final Document doc = XmlUtils.parseXml(xml);
			if(isResponseOk(doc)) {
				final List<Offer> parsed = new ArrayList<Offer>();
				// The offers container is searched from the document element; without it the
				// result stays null.
				final Element root = XmlUtils.findElement(doc.getDocumentElement(), getOffersTag());
				if(root != null) {
					final NodeList nlOffer = root.getElementsByTagName(getOfferTag());
					if(nlOffer.getLength() != 0) {
						// Offers are added in document order, the order getElementsByTagName
						// returns them.
						readOffers(parsed, nlOffer);
						lstOffers = parsed;
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return lstOffers;
	}


	/**
	 * Reads the offers given by the nodes array and adds them to the list of auch ones
	 * @param nlOffer	an array of 'offer' nodes
	 */
	private void readOffers(final List<Offer> lstOffers, NodeList nlOffer) {
		// Non-element nodes in the list are skipped, so the number of offers can be less than the
		// list length.
		for(int i = 0; i < nlOffer.getLength(); ++i) {
			final Node nOffer = nlOffer.item(i);
			if(nOffer instanceof Element) {
				final Element eOffer= (Element) nOffer;
				final String id 		= XmlUtils.getElementText(eOffer, getIdTag());
				final String title 		= XmlUtils.getElementText(eOffer, getTitleTag());
				final String requirement= XmlUtils.getElementText(eOffer, getRequirementsTag());
				String link 	= XmlUtils.getElementText(eOffer, getLinkTag());

				// A missing link element leaves the link null; the offer is still read.
				if(link != null) {
					link  = link.trim();
				}
				if(!StringUtils.isEmpty(link) && link.startsWith("//")) {
					link = "http:" + link;
				}
				final String			iconUrl		= getIconUrl(eOffer);
				final String			imageUrl	= getImageUrl(eOffer);
				final EnumSet<OfferType> offerTypes = getOfferTypes(eOffer);
				// Price and amount are -1 when their element is missing, empty or not an integer.
				final int price 	= parsePrice(eOffer);
				final int amount 	= parseAmount(eOffer);
				final Offer offer =  createOffer(id, title, requirement, link, iconUrl, imageUrl, offerTypes, price, amount);
				lstOffers.add(offer);
			}
		}
	}

	/**
	 * Factory method used in {@link #readOffers(List, NodeList)}. A subclass implements this method
	 * to create its concrete offer instances
	 * 
	 */
	protected abstract Offer createOffer(final String id, 
										 final String title, 
										 final String requirements, 
										 final String link, 
										 final String iconUrl, 
										 final String imageUrl, 
										 final EnumSet<OfferType> flags, 
										 final int price, 
										 final int amount); 


	/**
	 * Checks the response state. May be overridden by sub classes.
	 */
	protected boolean isResponseOk(final Document doc) {
		// The default rule is a "response" element whose "result" attribute is exactly "ok",
		// compared case-sensitively.
		boolean ret = false;
		if(doc != null) {
			final Element eResp = XmlUtils.findElement(doc.getDocumentElement(), "response");
			if(eResp != null) {
				ret = eResp.getAttribute("result").equals("ok");
			}
		}
		return ret;
	}

	// most commonly used XML tags. They can be overridden by any subclass to fit its provider specific
	// XML schema. Default is the most common tag name used.

	protected String getOffersTag() {
		return "offers";
	}

	protected String getOfferTag() {
		return "offer";
	}

	protected String getIdTag() {
		return "id";
	}

	protected String getTitleTag() {
		return "title";
	}

	protected String getRequirementsTag() {
		return "requirements";
	}

	protected String getAmountTag() {
		return "amount";
	}

	protected String getLinkTag() {
		return "link";
	}

	protected String getPriceTag() {
		return "price";
	}

	/**
	 * Overridens by subclass to provide information about the offer's 
	 * icon url.
	 */
	protected abstract String getIconUrl(final Element eOffer);

	/**
	 * Overridens by subclass to provide information about the offer's 
	 * image url.
	 */
	protected abstract String getImageUrl(final Element eOffer);

	/**
	 * Overridens by subclass to provide information about the offer's 
	 * types (Free, Download, Survey, etc.).
	 * @see OfferType
	 */
	protected abstract EnumSet<OfferType> getOfferTypes(final Element eOffer);

	private int parseAmount(final Element eOffer) {
		// -1 marks "no amount"; a non-numeric value such as "12.5" also gives -1.
		int amount = -1;
		final String tmp = XmlUtils.getElementText(eOffer, getAmountTag());
		if(!StringUtils.isEmpty(tmp)) {
			try {
				amount = Integer.parseInt(tmp);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return amount;
	}

	private int parsePrice(final Element eOffer) {
		// -1 marks "no price", the same as in parseAmount.
		int price = -1;
		final String tmp = XmlUtils.getElementText(eOffer, getPriceTag());
		if(!StringUtils.isEmpty(tmp)) {
			try {
				price = Integer.parseInt(tmp);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return price;
	}
}
