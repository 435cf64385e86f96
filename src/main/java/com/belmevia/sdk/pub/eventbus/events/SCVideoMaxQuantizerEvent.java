package com.belmevia.sdk.pub.eventbus.events;

/**
 * This event is provided via {@link SCEventBus} when a change to maximum quantizer 
 * setting for an active video call happens. Typically this event will be provided via the landscape
 * video UI component. In order to update the current max quantizer, applications should call
 * {@link AppSdkFacade#updateActiveCallSettings(com.belmevia.sdk.pub.c2callclient.CallSettings)} and provide a bundle
 * with the key <code>"maxquantizer"</code> and a <code>int</code> value. The application can retrieve the current video
 * max quantizer setting by calling {@link AppSdkFacade#getActiveCallSettings()}.
 * This setting will only be changed if it was removed from the {@link SCFeatures#DISABLE_ACTIVE_CALL_SETTINGS} 
 * features group.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCVideoMaxQuantizerEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br>
 * 
 * 
 *
 * @see {@link SCEventBus}
 */
public class SCVideoMaxQuantizerEvent extends SCSingleValueEvent<Integer> {

	public SCVideoMaxQuantizerEvent(int maxQuantizer) {
		// Autoboxed to Integer, so getValue() is never null here. The source is APP.
		super(maxQuantizer);
	}
}
