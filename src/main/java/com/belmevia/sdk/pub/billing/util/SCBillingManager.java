/*
 * Singleton around IabHelper for in-app billing: doPayment launches a purchase carrying the amount
 * as developer payload, and the purchase listener hands a successful purchase to finshPurchase.
 * finshPurchase reports the purchase through SCCoreFacade.addCreditGooglePlay and then consumes
 * the SKU. Consuming re-queries the inventory from the main looper and consumes asynchronously.
 * The consume listener then posts an SCPurchaseEvent with the outcome on the default EventBus.
 * finishOpenPurchases walks the owned SKUs of a fresh inventory and runs the same crediting path
 * inline, and all paths share one IabHelper and one currency field.
 */
package com.belmevia.sdk.pub.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCBillingManager {

	private static final String TAG = "BillingManager";
	/**
	 * Default request code for doPayment; the activity result for the purchase comes back with
	 * this code and must be passed on to handleActivityResult.
	 */
	private static final int REQUST_CODE = 10001;


	/**
	 * Built eagerly when the class loads, so C2CallSdk.context() must already return a context
	 * before anything touches this class.
	 */
	private static SCBillingManager __instance = new SCBillingManager();

	/**
	 * Stays null when no public key is found; the billing methods below use it without a check, so
	 * callers test isInitialized first.
	 */
	private IabHelper _helper;
	private SCCurrency _currency = SCCurrency.Dollar;

	public static SCBillingManager instance(){
		return __instance;
	}

	private SCBillingManager(){

		Ln.d(TAG, "BillingManager.<init>");
		String base64EncodedPublicKey;
		base64EncodedPublicKey = C2CallSdk.context().getString(R.string.sc_app_public_key);

		// Without a key no helper is built, and billing stays unavailable for the life of the
		// singleton because the constructor runs only once.
		if(base64EncodedPublicKey == null){
			Ln.d(TAG, "BillingManager.<init> - no public application key found.");
		}
		else {
			_helper = new IabHelper(C2CallSdk.context(), base64EncodedPublicKey);

			// The setup listener only logs and records nothing, so isInitialized reports true even
			// when setup failed.
			_helper.startSetup(
					new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Ln.d(TAG, "In-app Billing setup fabillliled: " + result);
					} else {
						Ln.d(TAG, "In-app Billing is set up OK");
					}
				}
			});


			Ln.d(TAG, "BillingManager.<init> - done");

		}


	}

	/**
	 * Null and SCCurrency.None are ignored, so the previous currency stays in force (Dollar by
	 * default).
	 */
	public void setCurrency(SCCurrency currency){
		if(currency != null && currency != SCCurrency.None){
			_currency = currency;
		}
	}

	public void init(Context context){

	}

	public boolean isInitialized(){
		return _helper != null;
	}

	public void doPayment(Activity activity, String sku, int amount){
		doPayment(activity, REQUST_CODE, sku, amount);
	}

	/**
	 * The amount travels as the payload string: 500 becomes "500", which finshPurchase parses back
	 * to 500. _currency is read at crediting time, not stored with the purchase.
	 */
	public void doPayment(Activity activity, int requestCode, String sku, int amount){
		Ln.d(TAG, "BillingManager.doPayment() - sku: %s, amount: %d", sku, amount);
		String payload = String.valueOf(amount);
		
		_helper.launchPurchaseFlow(activity, sku, requestCode,
				_purchaseFinishedListener, payload);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		Ln.d(TAG, "BillingManager.handleActivityResult()... - request: %d, result: %d", requestCode, resultCode);
		return _helper.handleActivityResult(requestCode, resultCode, data);
	}

	public Inventory queryInventory() throws IabException{
		Ln.d(TAG, "BillingManager.queryInventory()...");
		Inventory inventory = _helper.queryInventory(true, null);
		Ln.d(TAG, "BillingManager.queryInventory()... - done");


		return inventory;
	}

	/**
	 * Runs finshPurchase inline on the calling thread for each owned purchase. A failure on one
	 * purchase is logged and the loop goes on, while a failed inventory query ends the method
	 * after logging.
	 */
	public List<Purchase> finishOpenPurchases(){
		Ln.d(TAG, "BillingManager.finishOpenPurchases()...");
		List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			Inventory inventory = queryInventory();
			//finish open purchases:
			List<String> ownedSkus = inventory.getAllOwnedSkus();
			
			Ln.d(TAG, "BillingManager.finishOpenPurchases() - ownedSkus: %s", Arrays.toString(ownedSkus.toArray()));
			for(String sku : ownedSkus){
				final Purchase purchase = inventory.getPurchase(sku);
				Ln.d(TAG, "BillingManager.finishOpenPurchases()... sku: %s -> purchase: %s", sku, purchase);
				if(purchase != null){
					try{
						finshPurchase(purchase, false);
					}
					catch(Exception e){
						//print the stacktrace to the console but do not throw, then continue...
						e.printStackTrace();
					}
				}
			}
		} catch (IabException e) {
			e.printStackTrace();
		}
		
		Ln.d(TAG, "BillingManager.finishOpenPurchases()... - done");
		
		return purchases;
	}

	/**
	 * The post to the main looper starts an asynchronous inventory query, and
	 * QueryInventoryFinishedListener consumes the matching purchase. The outcome arrives later as
	 * the consume listener's event.
	 */
	public void consumeItem(final String sku){
		
		Ln.d(TAG, "BillingManager.consumeItem() - sku: %s", sku);

		Handler handler = new Handler(C2CallSdk.context().getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				_helper.queryInventoryAsync(new QueryInventoryFinishedListener(sku));
			}
		});
	}

	/**
	 * Consumes the given purchase directly and reports failure by throwing IabException instead of
	 * through the consume listener.
	 */
	public void consumeItem(Purchase p) throws IabException{
		Ln.d(TAG, "BillingManager.consumeItem() - purchase: %s", p);
		_helper.consume(p);
	}
	// Listener that's called when we finish querying the items and subscriptions we own
	private class QueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
		private String _sku;

		public QueryInventoryFinishedListener(String sku){
			_sku = sku;
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Ln.d(TAG, "BillingManager.QueryInventoryFinishedListener() - result: " + result + ", inventory: " + inventory);

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "* * * Error: BillingManager.QueryInventoryFinishedListener() - result: " + result);
				// Returns without posting an SCPurchaseEvent, so subscribers hear nothing about
				// this SKU.
				return;
			}

			// Check if item was purchased
			if(inventory.getPurchase(_sku) == null){
				// The same silent return applies when the inventory holds no purchase for the SKU.
				Ln.w(TAG, "* * * Warning: BillingManager.purchase not found: %s", _sku);
				return;
			}

			// item was purchased, consume it
			_helper.consumeAsync(inventory.getPurchase(_sku), _consumeFinishedListener);
		}
	}

	IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Ln.d(TAG, "BillingManager.OnIabPurchaseFinishedListener() - result: " + result + ", purchase: " + purchase); 

			// A failed purchase posts a failed event at once and skips crediting.
			if (result.isFailure()) {
				Log.e(TAG, "* * * Error: BillingManager.OnIabPurchaseFinishedListener() - result: " + result);
				EventBus.getDefault().post(new SCPurchaseEvent(purchase, false));
				return;
			}

			onPaymentSuccess(purchase);

		}
	};

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener _consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Ln.d(TAG, "BillingManager.OnConsumeFinishedListener() - result: " + result + ", purchase: " + purchase);

			if(!result.isSuccess()){
				Log.e(TAG, "* * * Error: BillingManager.OnConsumeFinishedListener() - result: " + result);
			}

			// Posted for both outcomes, so subscribers learn the final result of a consume from
			// this event.
			EventBus.getDefault().post(new SCPurchaseEvent(purchase, result.isSuccess()));
		}
	};



	private void onPaymentSuccess(Purchase p){
		Ln.d(TAG, "BillingManager.onPaymeantSuccess() - purchase: " + p);
		finshPurchase(p, true);
		
		
	}
	
	/**
	 * Reads the key asset and service-account email on the calling thread. The runnable then
	 * credits through the server and consumes the SKU whether or not crediting succeeded. The
	 * consume flag only chooses the thread: true starts a new thread, false runs inline.
	 */
	private void finshPurchase(final Purchase p, final boolean consume){
		Ln.d(TAG, "BillingManager.finshPurchase() - purchase: " + p);

		try {
			final InputStream is = C2CallSdk.context().getAssets().open("sc_google_service_account.p12");
			final byte[] bytes = getBytes(is);
			is.close();
			String keyBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

			final String svcAccountEmail = C2CallSdk.context().getString(R.string.sc_oauth2_service_account);

			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					// A payload that is not a decimal integer throws NumberFormatException here.
					int nCredit = Integer.parseInt(p.getDeveloperPayload());
					Ln.d(TAG, String.format("BillingManager.finshPurchase() - addCreditGooglePlay... - amount: %d, currency: %s, serviceEmail: %s",
							nCredit, _currency, svcAccountEmail));

					boolean success = SCCoreFacade.instance().addCreditGooglePlay(
							nCredit
							, _currency
							, p.getSku()
							, svcAccountEmail
							, p.getOrderId()
							, p.getToken()
							, keyBase64);

					Ln.d(TAG, "BillingManager.finshPurchase() - addCreditGooglePlay... - success: " + success);

					if(success){
						consumeItem(p.getSku());
					}
					else{
						Ln.w(TAG, "* * * Waring: BillingManager.finshPurchase() - addCreditGooglePlay... - add credit on server failed -> consume the product anyway (ONLY FOR TESTING)");
						consumeItem(p.getSku());
						// This failure event is posted at once, while the consume started just
						// above posts its own event later.
						EventBus.getDefault().post(new SCPurchaseEvent(p, false));
					}
					if(consume){
						Ln.d(TAG, "BillingManager.finshPurchase() - done.");	
					}
				}
			};

			// The purchase listener returns without waiting for addCreditGooglePlay, while
			// finishOpenPurchases credits one purchase at a time.
			if(consume){
				new Thread(runnable).start();
			}
			else{
				runnable.run();
				Ln.d(TAG, "BillingManager.finshPurchase() - done.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new SCPurchaseEvent(p, false));
		}		
	}
	
	/**
	 * Reads the stream to its end and returns its bytes; closing the stream is left to the caller.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf;

        // A ByteArrayInputStream reports its whole remaining length through available(), so one
        // read fills the buffer.
        if (is instanceof ByteArrayInputStream) {
          size = is.available();
          buf = new byte[size];
          len = is.read(buf, 0, size);
        } else {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          // Other streams are copied in 1024-byte chunks: a 2500-byte asset is read as 1024, 1024
          // and 452 bytes and joined into one 2500-byte array.
          buf = new byte[size];
          while ((len = is.read(buf, 0, size)) != -1)
            bos.write(buf, 0, len);
          buf = bos.toByteArray();
        }
        return buf;
    }
}
