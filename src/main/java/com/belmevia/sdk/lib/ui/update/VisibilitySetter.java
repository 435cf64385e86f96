/*
 * Runnable that applies a stored visibility value to a View when run, and does nothing if the view
 * is null.
 */
package com.belmevia.sdk.lib.ui.update;

import android.view.View;

public final class VisibilitySetter implements Runnable {
	private final View view;
	private final int visibility;
	
	public VisibilitySetter(View view, int visibility) {
		this.view = view;
		this.visibility = visibility;
	}
	
	/**
	 * true maps to VISIBLE and false to GONE, so a hidden view also gives up its layout space.
	 */
	public VisibilitySetter(View view, boolean visible) {
		this(view, visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void run() {
		if(this.view != null)
			this.view.setVisibility(this.visibility);
	}
}
