/*
 * Callback receiving an activity result's request code, result code and Intent.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Intent;

public interface IActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
