package com.belmevia.sdk.pub.util;

import java.util.concurrent.atomic.AtomicInteger;

public class SCViewUtil {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use as a view id. This value will not
	 * collide with ID values generated at build time by aapt for R.id.
	 * 
	 * @return a generated ID value
	 */
	public static int generateViewId() {
		// Retry loop. If another thread moves the counter between get and compareAndSet, the value
		// is reread, so no id is handed out twice before the counter wraps.
		for (;;) {
			// get id to assign
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte zero; clamp to the range
			// under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			// claim the id unless another thread took it first
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
