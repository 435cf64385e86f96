/*
 * Builds an explicit intent for the given activity class and starts it from the given context,
 * adding an identifier extra through IntentUtils only when one is supplied.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher {
	public static void startActivity(final Context ctx, final Class<?> klass){
		// The short form passes no extra, so the intent carries only its target class.
		startActivity(ctx, klass, false, null);
	}
	public static void startActivity(final Context ctx, 
									 final Class<?> klass,
									 boolean useUuid,
									 final Object uuidExtra,
									 int... flags){
		Intent intent = new Intent(ctx, klass);
		if(uuidExtra != null){
			IntentUtils.putUuidExtra(intent, uuidExtra);
		}
		ctx.startActivity(intent);
	}
}
