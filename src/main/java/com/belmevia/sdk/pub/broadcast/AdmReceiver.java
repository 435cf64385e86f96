/*
 * Receives Amazon Device Messaging broadcasts and hands them to AdmService for processing.
 */
package com.belmevia.sdk.pub.broadcast;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.belmevia.sdk.pub.services.intentservices.AdmService;

public class AdmReceiver extends ADMMessageReceiver {
	
	public AdmReceiver() {
		super(AdmService.class);
	}

}
