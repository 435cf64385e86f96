package com.belmevia.sdk.lib.dialog.input;

/**
 * Callback to be executed by a dialog when pressing a button.
 *
 */
public interface DismissListener {
	/**
	 * 
	 * @param button The pressed button
	 * @param values The entered values as object[]
	 */
	public void onDismiss(DialogButton button, Object...values);
}
