/*
 * Logs the reason of error events at error level. The handler is static, so it needs no instance
 * or host, and events of any other type are dropped.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class ErrorEventListener extends BaseEventListener {

	public ErrorEventListener(EventRouter host) {
		super(host);
	}

	public static void handleEvent(SCEvent event) {
		if(event.getEventType() != C2CallEventType.Error) {
			assert false;
			return;
		}
		
		ErrorEvent e = (ErrorEvent)event;
		Ln.e("fc_error", "* * * Error: ErrorEventListener() - %s", e.getReason());
	}
}
