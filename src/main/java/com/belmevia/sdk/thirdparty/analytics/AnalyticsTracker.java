/*
 * Static pass-through that hands each analytics event to FlurryFacade; the private constructor
 * prevents instances.
 */
package com.belmevia.sdk.thirdparty.analytics;

/**
 * Entry point for analytics events of the SDK; events go to the analytics provider through
 * FlurryFacade, which checks whether analytics is enabled.
 */
public final class AnalyticsTracker {

	private AnalyticsTracker() {
	}

	public static void logEvent(AnalyticsEvent event) {
		FlurryFacade.logEvent(event);
	}
}
