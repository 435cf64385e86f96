/*
 * Immutable holder: the constructor stores the three resource ids and the action unchecked in
 * public final fields, which readers use directly.
 */
package com.belmevia.sdk.pub.gui.dialog;

/**
 * One row of an SCChoiceDialog: title and summary string resources, an image resource and the
 * action run when the row is picked. A resource id of 0 leaves that part out.
 */
public class SCDialogItem {
	public final int title;
	public final int summary;
	public final int image;
	public final Runnable runnable;

	public SCDialogItem(int title, int summary, int image, Runnable runnable) {
		this.title = title;
		this.summary = summary;
		this.image = image;
		this.runnable = runnable;
	}
}
