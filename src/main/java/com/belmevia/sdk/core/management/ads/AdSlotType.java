/*
 * Enumerates ad slot positions, each with an id string and a flag that marks the two banner slots
 * apart from the interstitial, and maps ids back to constants.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdSlotType {
    AS_BANNER_TOP("AS_BANNER_TOP", true),
    AS_BANNER_BOTTOM("AS_BANNER_BOTTOM", true),
    AS_INTERSTITIAL("AS_INTERSTITIAL", false);

	private static AdSlotType[]	cachedValues	= AdSlotType.values();
	private String				slotId			= null;
    private boolean                         banner          = false;

	AdSlotType(String slotId, boolean banner) {
		this.slotId = slotId;
        this.banner = banner;
	}

	/**
	 * Exact, case-sensitive match on slotId; unknown or null input gives null.
	 */
	public static AdSlotType fromSlotId(String slotId) {
		for (AdSlotType slot : cachedValues) {
			if (slot.slotId.equals(slotId)) return slot;
		}
		return null;
	}

}
