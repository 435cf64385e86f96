/*
 * STAND-IN for Flurry's AppCloud answer callback (com.flurry.android.AppCloudResponseHandler).
 */
package com.flurry.android;

public interface AppCloudResponseHandler {
	void handleResponse(AppCloudResponse response) throws Exception;
}
