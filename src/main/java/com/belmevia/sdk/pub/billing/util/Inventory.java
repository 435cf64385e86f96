/*
 * Holds the verified purchases keyed by SKU; only IabHelper fills it, through the package-private
 * constructor and addPurchase.
 */
package com.belmevia.sdk.pub.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by SKU, as returned by IabHelper.queryInventory().
 */
public class Inventory {
	/**
	 * LinkedHashMap keeps the order in which purchases were added, which getAllOwnedSkus and
	 * toString follow.
	 */
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	Inventory() {
	}

	/**
	 * Null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		// Returns a new list on each call, so callers can change it without touching the
		// inventory.
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	@Override
	public String toString() {
		return "Inventory" + mPurchaseMap.keySet();
	}
}
