package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCResolutionList;

/**
 * This event will be fired by AppSDK when a user or application requests to change the video
 * size / resolution via the landscape video call ui. The UI component should react to this event
 * and disable the bitrate seekbar in the landscape ui and send an intent with the seletced resolution
 * to the AppSdk like: {@code
 *     Intent intent = new Intent();
 *     intent.setAction(SCAction.ACTIVE_CALL_SETTINGS_CHANGED);
 *     intent.putExtra("res_index", res.getIdx());
 * 		 AppSdkFacade.sendAction(ctx, intent);
 * }.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCVideoResolutionEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br>
 * Please see: {@link SCResolutionList} for details
 *
 * @see SCResolutionList
 * @see SCEventBus
 */
public class SCVideoResolutionEvent {

	/**
	 * SCVideoResolutionEvent does not extend SCBaseEvent, so it has no source.
	 */
	private final SCResolutionList _resolutions;
	private final int 						_idx;

	public SCVideoResolutionEvent(SCResolutionList resolutions, int idx) {
		_resolutions = resolutions;
		// The index is not checked against the list bounds.
		_idx = idx;
	}

	public SCResolutionList getResolutions() {
		return _resolutions;
	}


	/**
	 * Gets currently selected resolution by index
	 */
	public int 	getIdx() {
		return _idx;
	}

	@Override
	public String toString() {
		return "SCVideoResolutionEvent [_resolutions=" + _resolutions + ", _idx=" + _idx + "]";
	}

}
