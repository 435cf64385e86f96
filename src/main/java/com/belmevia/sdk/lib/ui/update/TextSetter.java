/*
 * Runnable that writes a fixed string into a TextView when run; with a null view, running it does
 * nothing.
 */
package com.belmevia.sdk.lib.ui.update;

import android.widget.TextView;

public final class TextSetter implements Runnable {
	private final TextView view;
	private final String text;
	
	public TextSetter(TextView view, String text) {
		this.view = view;
		this.text = text;
	}

	@Override
	public final void run() {
		if(view != null)
			view.setText(this.text);
	}
}
