/*
 * STAND-IN for Flurry's AppCloud answer (com.flurry.android.AppCloudResponse): the JSON the server
 * sent.
 */
package com.flurry.android;

import org.json.JSONObject;

public class AppCloudResponse {

	private final JSONObject json;

	public AppCloudResponse(JSONObject json) {
		this.json = json;
	}
}
