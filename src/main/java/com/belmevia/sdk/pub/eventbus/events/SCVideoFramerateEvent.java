package com.belmevia.sdk.pub.eventbus.events;

/**
 * This event is provided via {@link SCEventBus} to notify dependent UI components about
 * changes to video framerate settings. Typically this event will be provided via the landscape
 * video UI component. In order to update the current framerate, applications should call
 * {@link AppSdkFacade#updateActiveCallSettings(com.belmevia.sdk.pub.c2callclient.CallSettings)} and provide a bundle
 * with the key <code>"framerate"</code> and a <code>int</code> value. The application can retrieve the current video
 * framerate by calling {@link AppSdkFacade#getActiveCallSettings()}.
 * This setting will only be changed if it was removed from the {@link SCFeatures#DISABLE_ACTIVE_CALL_SETTINGS} 
 * features group.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCVideoFramerateEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br>
 * 
 * 
 *
 * @see {@link SCEventBus}
 */
public class SCVideoFramerateEvent extends SCSingleValueEvent<Integer> {


	/**
	 * Default constructor to hold new video framerate setting
	 * @param framerate the new framerate
	 */
	public SCVideoFramerateEvent(int framerate) {
		// Autoboxed to Integer, so getValue() is never null here. The source is APP.
		super(framerate);
	}

	

}
