/*
 * Callback for an input dialog; ok decides whether input is acted on, as in GroupManager.
 */
package com.belmevia.sdk.lib.connectivity;

public interface InputResultListener {
	void onInputResult(boolean ok, String input);
}
