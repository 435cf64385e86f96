/*
 * STAND-IN for Google Play's in-app billing service (the Play Store app on the device), which the
 * SDK's IabHelper talks to. Play can't be had here. This stand-in never takes a payment: every
 * purchase answers "not paid" (RESULT_USER_CANCELED), and it owns no purchase unless a test records
 * one with recordPurchase(). It signs nothing; IabHelper checks each purchase's signature against
 * the app's public key.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final InAppBillingService instance = new InAppBillingService();

	private final ArrayList<String> purchaseData = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();

	private InAppBillingService() {
	}

	/**
	 * The service of the device; there is one for all apps.
	 */
	public static InAppBillingService bind(Context context) {
		return instance;
	}

	public int isBillingSupported(String packageName) {
		// Always RESULT_OK, whatever the package; Play's service also takes an API version and a
		// purchase type, and can answer that billing is unavailable.
		return RESULT_OK;
	}

	/**
	 * Play would answer RESULT_OK with a PendingIntent (BUY_INTENT) of its payment screen. There is
	 * no payment screen here, so the purchase ends unpaid.
	 */
	public Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
		return result;
	}

	/**
	 * The owned purchases: their JSON data and signatures, in two lists of the same order.
	 */
	public synchronized Bundle getPurchases(String packageName) {
		Bundle result = new Bundle();
		result.putInt(RESPONSE_CODE, RESULT_OK);
		// Only the data and signature lists are filled; Play's answer also carries
		// INAPP_PURCHASE_ITEM_LIST with each purchase's SKU, and can carry a continuation token.
		result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(purchaseData));
		result.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>(signatures));
		return result;
	}

	/**
	 * Drops the owned purchase whose "purchaseToken" is the given token.
	 */
	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		for (int i = 0; i < purchaseData.size(); i++) {
			String token = null;
			try {
				token = new JSONObject(purchaseData.get(i)).optString("purchaseToken", null);
			} catch (JSONException e) {
				continue;
			}
			if (token != null && token.equals(purchaseToken)) {
				purchaseData.remove(i);
				signatures.remove(i);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * For tests only: records a purchase as owned, with the test's own data and signature.
	 */
	public synchronized void recordPurchase(String data, String signature) {
		purchaseData.add(data);
		signatures.add(signature);
	}

	/**
	 * For tests only: forgets every owned purchase.
	 */
	public synchronized void clear() {
		purchaseData.clear();
		signatures.clear();
	}
}
