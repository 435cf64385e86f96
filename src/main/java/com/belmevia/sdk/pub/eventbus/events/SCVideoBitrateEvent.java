package com.belmevia.sdk.pub.eventbus.events;

/**
 * This event is provided to UI components in order to allow the user to change the
 * video bitrate setting during an active video call. Typically this event will be provided via the landscape
 * video UI component. In order to update the current bitrate, applications should call
 * {@link AppSdkFacade#updateActiveCallSettings(com.belmevia.sdk.pub.c2callclient.CallSettings)} and provide a bundle
 * with the key <code>"bitrate"</code> and a <code>int</code> value. The application can retrieve the current video 
 * bitrate by calling {@link AppSdkFacade#getActiveCallSettings()}.
 * This setting will only be changed if it was removed from the {@link SCFeatures#DISABLE_ACTIVE_CALL_SETTINGS} 
 * features group.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCVideoBitrateEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br>
 * 
 * 
 *
 * @see {@link SCEventBus}
 */
public class SCVideoBitrateEvent extends SCSingleValueEvent<Integer> {


	/**
	 * Default constructor to hold new video bitrate value
	 * 
	 * @param bitrate the new video bitrate
	 */
	public SCVideoBitrateEvent(int bitrate) {
		// Autoboxed to Integer, so getValue() is never null here. The source is APP.
		super(bitrate);
	}

}
