/*
 * Resolves a resource name of type "id" in the SDK context's package through getIdentifier, and
 * logs the package, the name and the id in hex.
 */
package com.belmevia.sdk.lib.util;

import android.annotation.SuppressLint;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;

@SuppressLint("SimpleDateFormat") 
public final class ResourceIds {
	public static int getResourceId(final String id) {
		String packageName = C2CallSdk.instance().getContext().getPackageName();
		int rId = C2CallSdk.instance().getContext().getResources().getIdentifier(id, "id", packageName);
		Ln.d("fc_tmp", "getId() - package: %s :: %s / 0x%s", packageName, id, Integer.toString(rId, 16));
		// getIdentifier returns 0 when no id of that name exists.
		return rId;
	}
}
