/*
 * Implements IFlurry by forwarding sessions, events, errors and ad requests to the Flurry SDK.
 * Each call first checks, once and then from a cache, whether the FlurryAgent class can be loaded.
 * showBanner and showInterstitial register a FlurryAdListenerImpl for the target container and
 * then fetch the ad. That listener later displays the ad or removes the container.
 */
package com.belmevia.sdk.thirdparty.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdSlotType;
import com.belmevia.sdkextra.pub.IFlurry;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public final class FlurryProvider implements IFlurry {
	
	/**
	 * A null value means availability has not been checked yet. After the first isFlurryAvailable
	 * call it holds the cached answer.
	 */
	private static Boolean flurryAvailable = null;
    
    public static boolean isFlurryAvailable() {
    	if(flurryAvailable != null)
    		return flurryAvailable;
    	
    	try {
    		// Class.forName never returns null, so a successful lookup always yields true. A
    		// missing class throws ClassNotFoundException, which is caught here and sets the flag
    		// to false.
    		flurryAvailable = Class.forName("com.flurry.android.FlurryAgent") != null;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		flurryAvailable = false;
    	}
    	
    	Ln.d("fc_tmp", "DefaultFlurryProvider - Flurry available: %b", flurryAvailable);
    	
    	return flurryAvailable;
    }
    
    @Override
	public void onStartSession(Context ctx, String apiKey) {
		if(isFlurryAvailable()) {
			FlurryAgent.onStartSession(ctx, apiKey);
		}
	}

	@Override
	public void onEndSession(Context ctx) {
		if(isFlurryAvailable()) {
			Log.d("fctmp", "endSession()");
			FlurryAgent.onEndSession(ctx);
		}
	}

	@Override
	public void onEvent(final String eventname, final Map<String, String> params) {
		if(isFlurryAvailable()) {
			
			try {
				FlurryAgent.onEvent(eventname, params);
			}
			catch(Exception e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void onEvent(final String eventname) {
		if(isFlurryAvailable()) {
			
			try {
				FlurryAgent.onEvent(eventname);
			}
			catch(Exception e) {
				e.printStackTrace();
			}						
		}
	}

	@Override
	public void onError(String errorId, String message, String errorClass) {
		if(isFlurryAvailable()) {
			
			try {
				FlurryAgent.onError(errorId, message, errorClass);
			}
			catch(Exception e) {
				e.printStackTrace();
			}			
		}
	}

	@Override
	public void showBanner(Activity activity, String flurrySettings, String adSpace, ViewGroup group) {
		
		if(isFlurryAvailable()) {
			Log.d("fc_flurry", "FlurryProvider.showBanner()");
			
			// The activity is not checked, but the settings, ad space and group must all be
			// non-null, or no listener is set and nothing is fetched.
			if(group == null || adSpace == null || flurrySettings == null) {
				Log.d("fc_flurry", "* * * Warning: Flurry.showBanner() - invalid data");
				return;
			}
			
			try {		
				FlurryAds.setAdListener(new FlurryAdListenerImpl(activity, group));
				
				// flurrySettings is parsed as a slot id. If fromSlotId returns null, the switch on
				// it throws a NullPointerException, which the catch below prints.
				AdSlotType adSpaceType = AdSlotType.fromSlotId(flurrySettings);
				
				Log.d("fc_flurry", "FlurryProvider.showBanner() - adspaceType: " + adSpaceType);
				FlurryAdSize adSize = null;

				
				// Only the top and bottom banner slots have a size. Any other slot returns without
				// fetching, although the listener has already been registered.
				switch(adSpaceType) {
					case AS_BANNER_TOP:
						 adSize = FlurryAdSize.BANNER_TOP;
						 break;
					case AS_BANNER_BOTTOM:
						adSize = FlurryAdSize.BANNER_BOTTOM;
						break;
					default:
						return;				
				}
				
				FlurryAds.fetchAd(activity, adSpace, group, adSize );
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showInterstitial(Activity activity, String adSpace) {
		if(isFlurryAvailable()) {
			// Adds a full-size FrameLayout over the activity's content to hold the interstitial.
			// The listener's onAdClosed later removes that layout from its parent.
			FrameLayout adWindow = new FrameLayout(activity);
			activity.addContentView(adWindow, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			
			FlurryAds.setAdListener(new FlurryAdListenerImpl(activity, adWindow));
			FlurryAds.fetchAd(activity, adSpace, adWindow, FlurryAdSize.FULLSCREEN);
			
		}
	}
	
}
