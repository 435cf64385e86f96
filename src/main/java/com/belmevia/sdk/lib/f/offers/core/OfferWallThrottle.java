package com.belmevia.sdk.lib.f.offers.core;

/**
 * Helper class handling the throttling of offerwalls.
 * <p>
 * Once disabled, it is enabled again after 5 minutes have passed.
 */
public final class OfferWallThrottle {
	/**
	 * There is one shared instance with no synchronization around the enabled state.
	 */
	private static OfferWallThrottle INSTANCE = new OfferWallThrottle();
	private long disabledAt = 0;
	public static OfferWallThrottle getInstance() {
		return INSTANCE;
	}

	
	public static boolean isSupported() {
		return false;
	}
	
	public final void setEnabled(final boolean enable) {
		this.enabled = enable;
		if(!this.enabled) {
			this.disabledAt = System.currentTimeMillis();
		}
	}
	
	/**
	 * Reading re-enables the throttle once more than 5 minutes (300000 ms) have passed since the
	 * last disable.
	 */
	public final boolean isEnabled() {
		final long now = System.currentTimeMillis();
		if(now > (this.disabledAt + (5l * 60l * 1000l))) { //5min
			this.enabled = true;
		}
		return this.enabled;
	}
	
	private boolean enabled = true;
}
