/*
 * Shows a toast from a string or from a string resource. Display failures are caught and printed
 * instead of thrown.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class Toasts {
	public static void showToast(Context context, int resId, int duration, int gravity) {
		// The resource overload always centers the toast.
		showToast(context, context.getString(resId), duration, Gravity.CENTER);
		
	}
	
	public static void showToast(Context context, String text, int duration, int gravity) {
    	try {
    		final Toast toast = Toast.makeText(context, text, duration);
    		toast.setGravity(gravity, 0, 0);
    		toast.show();
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
}
