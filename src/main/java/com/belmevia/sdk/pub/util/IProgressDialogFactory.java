/*
 * Contract for building an Android ProgressDialog for a given Context.
 */
package com.belmevia.sdk.pub.util;

import android.app.ProgressDialog;
import android.content.Context;

public interface IProgressDialogFactory {

	public ProgressDialog createProgressDialog(Context context);
	
}
