/*
 * Reads the Charges attribute of the Billing element in an XML string into a money amount, falling
 * back to dollars when no currency is given.
 */
package com.belmevia.sdk.lib.xml;

import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillingParser {
	public static SCMoneyAmount parseBilling(final String data, final String strCurrency){
		return parseBilling(data, SCCurrency.create(strCurrency));
	}

	public static SCMoneyAmount parseBilling(final String data, 
			final SCCurrency currencyDef) {
		SCMoneyAmount retVal = null;

		if(data != null){
			Document doc;
			try {
				// Unparsable XML returns null, as does null data.
				doc = XmlUtils.parseXml(data);
			} catch (Exception e) {
				return retVal;
			}
			Element root = doc.getDocumentElement();

			Element eBilling = XmlUtils.findElement(root, "Billing");

			if(eBilling != null && eBilling.getNodeName().equals("Billing")) {
				SCCurrency currency = currencyDef == null ? SCCurrency.Dollar : currencyDef;
				String sCharges = eBilling.getAttribute("Charges");
				// A missing Charges attribute yields an empty string, so parseFloat throws
				// NumberFormatException, which is not caught here.
				float charges = Float.parseFloat(sCharges);
				retVal = new SCMoneyAmount(charges, 4, 0.0001, currency);
			} else {
				assert(false);
			}
		}
		return retVal;
	}
}
