/*
 * STAND-IN for Flurry's internal AppCloud answer callback
 * (com.flurry.android.AppCloudResponseRequestManagerHandler): gets the answer with the request it
 * belongs to.
 */
package com.flurry.android;

import java.util.HashMap;

public interface AppCloudResponseRequestManagerHandler {
	void handleResponse(AppCloudResponse response, AppCloudResponseHandler handler, String method,
			HashMap<String, Object> requestParams) throws Exception;
}
