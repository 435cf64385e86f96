/*
 * Turns the XML answer of a credit purchase into a status code, a comment and, on success, an
 * SCCredit. create reads status and comment through XmlResponse and parses the credit only when
 * the status is 0; toSCCredit checks the status again, so any nonzero status yields null. Parse
 * failures make create return null instead of throwing.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.lib.common.XmlResponse;
import com.belmevia.sdk.lib.xml.CreditParser;
import com.belmevia.sdk.pub.common.SCCredit;

/**
 * The API's answer to a credit purchase: an APIResponse whose status tells the outcome and which
 * holds the new balance as a Credit element (Credits, Currency, VAT attributes).
 */
public class CreditResponse {
	private final int _statusCode;
	private final String _comment;
	private final SCCredit _credit;

	private CreditResponse(int statusCode, String comment, SCCredit credit) {
		_statusCode = statusCode;
		_comment = comment;
		_credit = credit;
	}

	/**
	 * Returns null when the text is null or cannot be read.
	 */
	public static CreditResponse create(String xml) {
		if(xml == null) {
			return null;
		}
		try {
			final XmlResponse response = new XmlResponse(xml);
			// Only a successful answer carries the Credit element.
			final SCCredit credit = response.getStatusCode() == 0 ? CreditParser.parseCredit(xml) : null;
			return new CreditResponse(response.getStatusCode(), response.getComment(), credit);
		} catch (Exception e) {
			// Any exception from either parser is printed and swallowed, so a caller cannot tell
			// unreadable XML from a null argument.
			e.printStackTrace();
			return null;
		}
	}

	public int getStatusCode() {
		return _statusCode;
	}

	/**
	 * The new balance; null unless the purchase succeeded (status 0).
	 */
	public SCCredit toSCCredit() {
		return _statusCode == 0 ? _credit : null;
	}

	@Override
	public String toString() {
		return "CreditResponse [statusCode=" + _statusCode + ", comment=" + _comment + ", credit=" + _credit + "]";
	}
}
