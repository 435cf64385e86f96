package com.belmevia.sdk.lib.selection;

/**
 * Selection mode. <br>
 * <b>Normal</b> <br>
 * <b>Delete</b><br>
 * <b>Select</b><br>
 * <b>AddToGroup</b><br>
 */
public enum SelectionMode {
	/**
	 * Normal is the only mode without multi-select.
	 */
	Normal(false), Delete(true), Select(true), AddToGroup(true);

	/**
	 * Set per constant but never read in this enum.
	 */
	private boolean multiSelect;

	private SelectionMode(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
