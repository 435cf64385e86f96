/*
 * Builds the client name from the app label and the version from the package manager, and each
 * lookup falls back to a default when it fails.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Names the client app: its label as a name without whitespace, and name plus version for the
 * device info sent to the server.
 */
public final class ClientIdentity {

	private ClientIdentity() {
	}

	/**
	 * The app's label without whitespace, e.g. "NeverAloneMessenger"; the package name when the
	 * app has no label.
	 */
	public static String getName(Context context) {
		CharSequence label = null;
		try {
			label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: the label "My App" becomes "MyApp"; a label made only of whitespace falls back
		// to the package name.
		final String name = label != null ? label.toString().replaceAll("\\s+", "") : "";
		return name.length() > 0 ? name : context.getPackageName();
	}

	/**
	 * Name and version, e.g. "NeverAloneMessenger/1.0"; "?" stands for an unknown version.
	 */
	public static String get(Context context) {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup and a null versionName both give "?" after the slash.
		return getName(context) + "/" + (version != null ? version : "?");
	}
}
