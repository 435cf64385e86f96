/*
 * Builds a Payment event with source APP from an amount and a URL string.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCMoneyAmount;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A payment of the given amount is to be made at the payment provider's URL.
 */
public final class PaymentEvent extends SCEvent {

	private final SCMoneyAmount amount;
	private final URL url;

	public PaymentEvent(SCMoneyAmount amount, String url) throws MalformedURLException {
		super(C2CallEventType.Payment, SCEventSource.APP);
		this.amount = amount;
		// The string is parsed here, so a malformed URL makes the constructor throw
		// MalformedURLException and no event is created.
		this.url = new URL(url);
	}

	public final URL getURL() {
		return url;
	}
}
