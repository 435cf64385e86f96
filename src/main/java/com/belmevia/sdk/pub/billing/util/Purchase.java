/*
 * Parses the service's purchase JSON once, in the constructor, into immutable fields, and keeps
 * the raw string and the signature alongside them.
 */
package com.belmevia.sdk.pub.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: its signed JSON data and the signature.
 */
public class Purchase {
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		// Kept unchanged because verifyPurchase checks the signature against this exact string.
		mOriginalJson = jsonPurchaseInfo;
		// Throws only when the string is not a JSON object. Missing fields come out as empty
		// strings or zero through the opt getters, so a Purchase can have an empty SKU or token.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * The payload given to launchPurchaseFlow; SCBillingManager puts the credit amount there.
	 */
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
