/*
 * Opens the payment URL carried by a payment event in whatever activity handles ACTION_VIEW, using
 * the Context given at construction.
 */
package com.belmevia.sdk.lib.eventlisteners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PaymentEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class PaymentListener extends BaseEventListener {

	private Context context;
	
	public PaymentListener(EventRouter router, Context context) {
		super(router);
		this.context = context;
	}

	public final void onPayment(SCEvent event) {
		
		if (event.getEventType() != C2CallEventType.Payment) {
			assert (false);
			return;
		}
	
		PaymentEvent paymentEvent = (PaymentEvent) event;
		
		String url = paymentEvent.getURL().toString();
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Android requires NEW_TASK when starting an activity from a non-Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse(url));  
		// Throws ActivityNotFoundException if no installed app handles the URL.
		context.startActivity(i);

	}
	

}
