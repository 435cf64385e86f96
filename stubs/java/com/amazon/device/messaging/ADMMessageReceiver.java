/*
 * STAND-IN for Amazon Device Messaging's broadcast receiver
 * (com.amazon.device.messaging.ADMMessageReceiver): hands each broadcast to the app's
 * ADMMessageHandlerBase service.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

	private final Class<?> handlerClass;

	public ADMMessageReceiver(Class<?> handlerClass) {
		this.handlerClass = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, handlerClass);
		context.startService(serviceIntent);
	}
}
