/*
 * Builds a SimpleDateFormat from a pattern held in a string resource, and falls back to the
 * default pattern when that resource string is empty.
 */
package com.belmevia.sdk.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public final class DateFormats {
	
	public static SimpleDateFormat createDateFormat(Context context, int res) {
		String format = context.getString(res);
		return StringUtils.isEmpty(format)
				? new SimpleDateFormat()
				: new SimpleDateFormat(format);
	}
	
}
