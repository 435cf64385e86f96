/*
 * STAND-IN for the Facebook Android SDK's helper (com.facebook.android.Util): parses a Graph API
 * answer.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	/**
	 * The answer as JSON; an answer carrying an "error" object, or the plain answer "false",
	 * throws FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		if ("false".equals(response)) {
			throw new FacebookError("request failed");
		}
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			// The SDK passes code 0 here, and also handles a plain "true" and error_code keys.
			throw new FacebookError(error.optString("message"), error.optString("type"), error.optInt("code"));
		}
		return json;
	}
}
