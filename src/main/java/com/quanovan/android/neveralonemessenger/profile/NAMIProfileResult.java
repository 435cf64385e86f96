/*
 * Callback for a profile code check: raw response text or failure.
 */
package com.quanovan.android.neveralonemessenger.profile;

public interface NAMIProfileResult {
	public void onResult(String i_sResult);
	public void onResultError();
}
