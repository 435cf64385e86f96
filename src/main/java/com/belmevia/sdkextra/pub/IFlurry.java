/*
 * Declares the calls through which the app reaches an analytics and ad service: error and event
 * reporting, session start and end, and interstitial and banner display.
 */
package com.belmevia.sdkextra.pub;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public interface IFlurry {

	void onError(String appId, String code, String message);

	void onEvent(String eventName);

	void onEvent(String eventName, Map<String, String> eventData);

	void onStartSession(Context context, String key);

	void onEndSession(Context context);

	void showInterstitial(Activity activity, String adSpace);

	void showBanner(Activity activity, String adSpace, String apiKey, ViewGroup wrapper);

}
