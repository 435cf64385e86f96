/*
 * STAND-IN for Flurry's ad network (com.flurry.android.FlurryAds). No ad network can be reached
 * from here: every fetch fails (spaceDidFailToReceiveAd) and there is never an ad to display
 * (onRenderFailed).
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public final class FlurryAds {

	private static FlurryAdListener listener = null;

	private FlurryAds() {
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
		if (listener != null)
			listener.spaceDidFailToReceiveAd(adSpace);
	}

	public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
		if (listener != null)
			listener.onRenderFailed(adSpace);
	}
}
