/*
 * Turns the Credits, Currency and VAT attributes of the Credit element in an XML string into an
 * SCCredit. Null data, unparsable XML or a missing element give null.
 */
package com.belmevia.sdk.lib.xml;

import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreditParser {
    
    public static SCCredit parseCredit(final String data) {
        SCCredit retVal = null;
        
        if(data != null) {
            Document doc;
            try {
                doc = XmlUtils.parseXml(data);
            } catch(Exception e){
                return retVal;
            }
            Element root = doc.getDocumentElement();

            Element eCredit = XmlUtils.findElement(root, "Credit");

            if(eCredit != null && eCredit.getNodeName().equals("Credit")) {
                String sCredit = eCredit.getAttribute("Credits");
                String sCurrency = eCredit.getAttribute("Currency");
                String sVAT = eCredit.getAttribute("VAT");
                // Credits must be integer text; an empty or decimal value throws
                // NumberFormatException, which is not caught here.
                int credit = Integer.parseInt(sCredit);
                SCCurrency currency = SCCurrency.create(sCurrency);
                // Only "true", in any case, gives true, so a missing VAT attribute means false.
                boolean vat = Boolean.parseBoolean(sVAT);
                
                // The same currency is used for both the amount and the credit.
                SCMoneyAmount amount = new SCMoneyAmount(credit, currency);
                retVal = new SCCredit(amount, currency, vat);
            } else {
                assert(false);
            }
        }

        return retVal;
    }
}
