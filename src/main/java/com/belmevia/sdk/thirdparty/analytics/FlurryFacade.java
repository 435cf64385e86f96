/*
 * Gives the rest of the SDK static calls to start and end analytics sessions and to log
 * AnalyticsEvent values, all forwarded to a single FlurryProvider. Session calls do nothing unless
 * the Flurry classes are present and SdkSettings.analyticsEnabled is true; the event calls check
 * only that setting. The application id comes from AffiliateManager, once when the class loads and
 * again on each session start.
 */
package com.belmevia.sdk.thirdparty.analytics;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.settings.SdkSettings;
import com.belmevia.sdkextra.pub.IFlurry;

import java.util.HashMap;
import java.util.Map;

public final class FlurryFacade {
	
	private static IFlurry flurryProvider 		= new FlurryProvider();
    
    /**
     * Goes up once for each session that is started and down once for each session that is ended.
     * It is used only for logging, so unbalanced start and end calls just make the logged count
     * drift.
     */
    private static int sessionCount = 0;

    private static String appId = null;

    static {

        // Runs once, on first use of the class. appId stays null if the ADN_FLURRY network is not
        // configured at that moment.
        if(com.belmevia.sdk.core.management.affiliate.AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_FLURRY)) {
            appId = AffiliateManager.getInstance().getApplicationId(AdNetworkType.ADN_FLURRY, "YOUR_FLURRY_API_KEY");
        }

        Ln.d("fc_flurry", "Flurry.<init> - AppId: %s", appId);

    }
		
	public static void startSession(Context ctx) {

		if(FlurryProvider.isFlurryAvailable()) {
            boolean isReady =com.belmevia.sdk.core.management.affiliate.AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_FLURRY);

			Ln.d("fc_flurry", "Flurry.onStartSession() - id: %s, isReady: %b", appId, isReady);
			
			// Stops only when no id was found at class load and the network is still not
			// configured. An id cached earlier lets the session start even if the configuration is
			// now absent.
			if(appId == null && !isReady) {
				return;
			}
			
			if(SdkSettings.analyticsEnabled) {
                // Re-reading the id picks up configuration that arrived after class load. For
                // example, if appId was null at load and isReady is now true, the guard above
                // passes and the id is fetched here before starting the session.
                if(com.belmevia.sdk.core.management.affiliate.AffiliateManager.getInstance().isAdNetworkConfigured(AdNetworkType.ADN_FLURRY)) {
                    appId = AffiliateManager.getInstance().getApplicationId(AdNetworkType.ADN_FLURRY, "YOUR_FLURRY_API_KEY");
                }
            	flurryProvider.onStartSession(ctx, appId);
            	sessionCount++;
            	Ln.d("fc_flurry", "Flurry.onStartSession() - %d", sessionCount);
            }
        }		
	}
	
	public static void endSession(Context ctx) {

		if(FlurryProvider.isFlurryAvailable()) {
			if(SdkSettings.analyticsEnabled) {
				flurryProvider.onEndSession(ctx);
				sessionCount--;
				Ln.d("fc_flurry", "Flurry.onEndSession() - %d", sessionCount);
			}
		}		
	}
	
	public static void logEventWithParam(AnalyticsEvent event, String paramName, String paramValue) {
		// Any exception, including a NullPointerException from a null event, is printed and
		// swallowed, so logging never throws to the caller.
		try {
			if(SdkSettings.analyticsEnabled) {
				// The map has a single entry, and HashMap accepts a null name or value without
				// complaint.
				Map<String, String> ev = new HashMap<String, String>();
				ev.put(paramName, paramValue);			
				flurryProvider.onEvent(event.getLabel(), ev);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logEvent(AnalyticsEvent event) {
		try {
			if(SdkSettings.analyticsEnabled) {
				flurryProvider.onEvent(event.getLabel());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	

}
