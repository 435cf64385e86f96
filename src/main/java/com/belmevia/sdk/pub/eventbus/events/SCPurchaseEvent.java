package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.billing.util.Purchase;

public class SCPurchaseEvent extends SCSingleValueEvent<Purchase> {

	/**
	 * Kept separately because the purchase value may exist even when the purchase failed.
	 */
	private boolean _success;

	/**
	 * Default constructor to hold the purchase and its result.
	 * @param purchase the @see {@link Purchase} object representing the purchase
	 * @param success true if the purchase was successfully executed, false otherwise
	 */
	public SCPurchaseEvent(Purchase purchase, boolean success) {
		// The source defaults to APP through the single-argument super constructor.
		super(purchase);
		_success = success;
	}

	/** Returns true if the purchase was successfully executed, false otherwise */
	public boolean isSuccess() { return _success; }


	@Override
	public String toString() {
		return "SCPurchaseSuccessEvent{" +
				"_success=" + _success +
				"} " + super.toString();
	}
}
