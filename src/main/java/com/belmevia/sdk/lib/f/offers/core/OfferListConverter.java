package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.StringOutputStream;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.ads.model.Ad;
import com.belmevia.sdk.lib.ads.model.AdList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Converter helper class converting from XML to Offer Array and back.
 */
public final class OfferListConverter {
	/**
	 * Creates an XML string representation of the given offerlist.
	 * @return	the generated XML. NULL if something went wrong.
	 */
	static public  String toXml(final Collection<Offer> offers) {
		String ret = null;
		try {
			final AdList list = new AdList(offers);
			// Format(0, ...) means no indentation, and the given XML declaration is written as the
			// prolog.
			final Serializer ser = new Persister(new Format(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
			StringOutputStream sout = new StringOutputStream();
			ser.write(list, sout);
			ret = sout.toString();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Retrieves an offer list from the given XML string.
	 * @return	the offers. NULL if the XML is empty or could not be read.
	 */
	static public Collection<Offer> fromXml(final String xml) {
		// Null for empty input or a read failure; an empty list when the XML is read but yields no
		// offers.
		List<Offer> ret = null;
		if(!StringUtils.isEmpty(xml)){
			try {
				Persister ser = new Persister();
				AdList rawList = ser.read(AdList.class, xml);
				Ln.d("fc_offerwall", "OfferListConverter.fromXml() - rawList: %s", rawList);
				ret = new ArrayList<Offer>();
				if(rawList != null && rawList.getAds() != null) {
					// Sort order follows the accepted offers only, so skipped or failing ads leave
					// no gaps: the third accepted offer gets 2.
					int sort = 0;
					for(Ad rawAd : rawList.getAds()) {
						Ln.d("fc_offerwall", "OfferListConverter.fromXml() - rawAd: %s", rawAd);
						try {
	
							Offer offer = OfferFactory.getInstance().createOffer(rawAd);
							if(offer != null) {
								offer.setSortOrder(sort++);
								ret.add(offer);
							}
	
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				ret = null;
			}
		}

		return ret;
	}
}
