/*
 * Callback for registration and verification: parsed JSON reply or failure.
 */
package com.quanovan.android.neveralonemessenger.register;

import org.json.JSONObject;

public interface NAMIRegisterResult {

	public void onResult(JSONObject i_obj);
	public void onResultError();
	
}
