/*
 * Sends plain text through an ACTION_SEND intent wrapped in a chooser.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.Intent;

/**
 * Hands content to other apps through the system's share chooser.
 */
public final class ShareUtils {

	private ShareUtils() {
	}

	public static void shareText(Context context, String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type decides which apps the chooser lists.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null title lets the system use its default chooser heading.
		final Intent chooser = Intent.createChooser(intent, null);
		// The context may be an application context, which needs a new task for the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
