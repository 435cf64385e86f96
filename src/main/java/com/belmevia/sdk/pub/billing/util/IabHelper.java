/*
 * Talks to InAppBillingService in a fixed order. startSetup binds the service and checks billing
 * support, and only after it succeeds do launchPurchaseFlow, queryInventory and consume work;
 * before that they report IABHELPER_NOT_SET_UP. A purchase flow stores its request code and
 * listener, and handleActivityResult later matches the activity result against them, verifies the
 * signed data and builds a Purchase. Inventory queries and consumption block, so their Async
 * variants run them on a new thread and post the listener call to the main looper. Every outcome
 * is an IabResult carrying either a service code or one of the negative codes defined here.
 */
package com.belmevia.sdk.pub.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing through the device's billing service: setup, the purchase flow, the owned
 * purchases and their consumption. Every purchase the service reports must carry a valid
 * signature of the app's public key, or it is refused.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	// codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// codes of errors found here
	public static final int IABHELPER_NOT_SET_UP = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_MISSING_TOKEN = -1004;

	/**
	 * Extra keys under which the purchase result intent carries the signed JSON and its Base64
	 * signature.
	 */
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound by startSetup even when billing turns out to be unsupported; the other methods use it
	 * only once mSetupDone is true.
	 */
	private InAppBillingService mService;
	/**
	 * Becomes true only when isBillingSupported answered OK, and nothing here sets it back to
	 * false.
	 */
	private boolean mSetupDone = false;

	// the purchase flow waiting for its activity result
	private int mRequestCode;
	/**
	 * Non-null exactly while a flow waits for its result; handleActivityResult clears it before
	 * calling out, so each result is delivered at most once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * @param base64PublicKey the app's public key (X.509, Base64) that signs its purchases
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept when there is one, so a passed Activity is not held for
		// the helper's lifetime.
		mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Binding and the support check both run synchronously on the calling thread, and the
		// listener is called before startSetup returns.
		mService = InAppBillingService.bind(mContext);
		int response = mService.isBillingSupported(mContext.getPackageName());
		Ln.d(TAG, "IabHelper.startSetup() - billing supported: %d", response);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			if (listener != null)
				listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
			return;
		}
		// Set only after the support check passes, so a failed setup leaves every other call
		// refusing with IABHELPER_NOT_SET_UP.
		mSetupDone = true;
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Starts the service's payment screen for sku; its answer comes back through
	 * handleActivityResult() with requestCode. Failures before that go straight to the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// This check and the failures below call the listener directly on the calling thread, and
		// they leave no flow pending.
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
			return;
		}

		try {
			Bundle buyIntentBundle = mService.getBuyIntent(mContext.getPackageName(), sku, extraData);
			// A bundle without a response code counts as BILLING_RESPONSE_RESULT_ERROR (6), which
			// fails the flow below.
			int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
			Ln.d(TAG, "IabHelper.launchPurchaseFlow() - sku: %s, response: %d", sku, response);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT);
			// Both are stored before the payment screen starts, so a result arriving at once
			// already finds them; a later flow overwrites both, and only the newest listener is
			// answered.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Ln.w(TAG, "* * * Warning: IabHelper.launchPurchaseFlow() - %s", e);
			// Starting the screen threw after the listener was stored, so it is cleared again; a
			// later result with the same code then returns false instead of reaching this failed
			// flow.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase: " + e), null);
		}
	}

	/**
	 * Returns false when the result is not the one of the pending purchase flow. A purchase is
	 * reported as successful only with data whose signature verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: with a pending flow for request code 10, a result for code 11 returns false and
		// leaves the flow pending, so the caller can pass that result to other handling.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any listener call, so whatever the outcome, each flow is reported once
		// and a second result with the same code is not taken.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}

		// A missing response extra reads as BILLING_RESPONSE_RESULT_ERROR and so leads to the
		// failure branch.
		int responseCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		Ln.d(TAG, "IabHelper.handleActivityResult() - result: %d, response: %d", resultCode, responseCode);

		// Success needs both codes OK, data and signature present, a verified signature and
		// parseable JSON, checked in that order, so unverified data is never parsed into a
		// Purchase.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing"), null);
				return true;
			}
			if (!verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_CANCELED || responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
		} else {
			// The service's own code is kept when it has one. RESULT_OK with response 7 reports 7
			// (item already owned), while some other activity result with response 0 reports 6.
			int response = responseCode != BILLING_RESPONSE_RESULT_OK ? responseCode : BILLING_RESPONSE_RESULT_ERROR;
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
		}
		return true;
	}

	/**
	 * The owned purchases whose signature verifies. SKU details are not read, whatever
	 * querySkuDetails and moreSkus ask.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		// The service call runs on the calling thread; queryInventoryAsync wraps this method in a
		// worker thread.
		if (!mSetupDone)
			throw new IabException(IABHELPER_NOT_SET_UP, "Billing is not set up.");

		Bundle owned = mService.getPurchases(mContext.getPackageName());
		int response = owned.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		if (response != BILLING_RESPONSE_RESULT_OK)
			throw new IabException(response, "Error refreshing inventory (querying owned items).");

		ArrayList<String> dataList = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
		// The two lists are paired by index, so a missing list or unequal sizes reject the whole
		// answer rather than match data with the wrong signature.
		if (dataList == null || signatureList == null || dataList.size() != signatureList.size())
			throw new IabException(IABHELPER_BAD_RESPONSE, "Bad owned items list.");

		Inventory inventory = new Inventory();
		for (int i = 0; i < dataList.size(); i++) {
			String purchaseData = dataList.get(i);
			String signature = signatureList.get(i);
			// An invalid signature drops only this purchase, while unparseable data below fails
			// the whole query, so an owned item can be absent from the inventory without any
			// error.
			if (!verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				Ln.w(TAG, "* * * Warning: IabHelper.queryInventory() - purchase with invalid signature ignored: %s", purchaseData);
				continue;
			}
			try {
				// Inventory keys purchases by SKU, so a second purchase of the same SKU replaces
				// the first.
				inventory.addPurchase(new Purchase(purchaseData, signature));
			} catch (JSONException e) {
				throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.", e);
			}
		}
		return inventory;
	}

	/**
	 * Queries on a worker thread; the listener is called on the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The handler is made from the main looper rather than the caller's, so this method can be
		// called from any thread and the listener still runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				// Stays null on failure; the listener then receives the exception's result and a
				// null inventory.
				Inventory inventory = null;
				try {
					// These arguments do not change what queryInventory reads.
					inventory = queryInventory(true, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				final Inventory finalInventory = inventory;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}, "IabHelper-queryInventory").start();
	}

	public void consume(Purchase itemInfo) throws IabException {
		if (!mSetupDone)
			throw new IabException(IABHELPER_NOT_SET_UP, "Billing is not set up.");

		// Purchase reads a missing token as an empty string, which the check below turns into
		// IABHELPER_MISSING_TOKEN before the service is called.
		String token = itemInfo.getToken();
		if (StringUtils.isEmpty(token))
			throw new IabException(IABHELPER_MISSING_TOKEN, "Purchase has no token: " + itemInfo.getSku());

		int response = mService.consumePurchase(mContext.getPackageName(), token);
		Ln.d(TAG, "IabHelper.consume() - sku: %s, response: %d", itemInfo.getSku(), response);
		// Any non-OK service code is thrown unchanged, for example 8 when the item is not owned.
		if (response != BILLING_RESPONSE_RESULT_OK)
			throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
	}

	/**
	 * Consumes on a worker thread; the listener is called on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as success and is replaced by the exception's result, so the listener
				// always receives exactly one of the two.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
				try {
					consume(purchase);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Unlike queryInventoryAsync, a null listener is allowed here, and the
						// consume then runs without reporting to anyone.
						if (listener != null)
							listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}, "IabHelper-consume").start();
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData by the key.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// A missing key, data or signature is treated as a refusal rather than an error, so
		// callers need no null checks of their own.
		if (StringUtils.isEmpty(base64PublicKey) || StringUtils.isEmpty(signedData) || StringUtils.isEmpty(signature))
			return false;

		try {
			// The key is parsed again on every call; a malformed key or signature throws inside
			// the try and yields false.
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the exact JSON string, so the data must be
			// verified as received, not rebuilt from a parsed object.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Ln.w(TAG, "* * * Warning: IabHelper.verifyPurchase() - %s", e);
			return false;
		}
	}

	/**
	 * IabResult uses this to build its messages; an unknown code keeps its number in the text, so
	 * 2 gives "Unknown response 2".
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK: return "OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
		case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "Developer error";
		case BILLING_RESPONSE_RESULT_ERROR: return "Error";
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item already owned";
		case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "Item not owned";
		case IABHELPER_NOT_SET_UP: return "Billing not set up";
		case IABHELPER_BAD_RESPONSE: return "Bad response";
		case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
		case IABHELPER_MISSING_TOKEN: return "Missing purchase token";
		default: return "Unknown response " + code;
		}
	}
}
