/*
 * Reads the display-name style setting once, when the singleton is built, and keeps the matching
 * SortOrder; later changes to the setting are not seen by this instance.
 */
package com.belmevia.sdk.lib.connectivity;

import android.content.Context;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class DisplayNameStyleHolder {

	private static final DisplayNameStyleHolder instance = new DisplayNameStyleHolder();
	public static final DisplayNameStyleHolder getInstance() { return instance; }
	
	private SortOrder formatter;
	
	public DisplayNameStyleHolder() {
		// Stays 0 if the context lookup, pref read or parse throws; a stored value such as "abc"
		// fails parseInt and leaves style at 0.
		int style = 0;
		try {
			Context ctx = C2CallSdk.instance().getContext();
			style = Integer.parseInt( 
					SettingsStore.getStringPref(ctx, 
							ctx.getString(R.string.key_displayNameStyle), 
							"0") );
		}catch(Exception e) { 
			e.printStackTrace();
		}
		formatter = SortOrder.fromValue( style );
	}
	
	public final SortOrder getFormatter() { return formatter; }	
}
