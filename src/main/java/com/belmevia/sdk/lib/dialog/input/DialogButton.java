/*
 * Names the button that a DismissListener is told was pressed.
 */
package com.belmevia.sdk.lib.dialog.input;

/**
 * The button pressed by the user.
 * 
 * @see {@link DismissListener}
 */
public enum DialogButton {
	None,
	Positive,
	Negative,
	Close
}
