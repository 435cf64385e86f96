/*
 * STAND-IN for Flurry's AppCloud settings (com.flurry.android.FlurryAppCloud), which AppCloudPostTask
 * and AppCloudRequestTask read. The AppCloud service can't be had: its host is only what the system
 * property "flurry.appcloud.host" says, null when unset.
 */
package com.flurry.android;

public final class FlurryAppCloud {

	private FlurryAppCloud() {
	}

	public static String getServerHost() {
		return System.getProperty("flurry.appcloud.host");
	}
}
