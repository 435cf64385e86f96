/*
 * Enumerates ad network types, each carrying an id string equal to its constant name, and maps id
 * strings back to constants.
 */
package com.belmevia.sdk.core.management.ads;

public enum AdNetworkType {
    ADN_FLURRY("ADN_FLURRY"),
    ADN_AARKI("ADN_AARKI"),
    ADN_SPONSORPAY("ADN_SPONSORPAY"),
    ADN_RADIUMONE("ADN_RADIUMONE"),
    ADN_VUNGLE("ADN_VUNGLE"),
    ADN_TAPJOY("ADN_TAPJOY");

    /**
     * values() returns a new array on each call, so one copy is cached here for fromValue's scans.
     */
    private static AdNetworkType[]	cachedValues = AdNetworkType.values();
    private String					networkId	= null;

    AdNetworkType(String networkId) {
        this.networkId = networkId;
    }

    /**
     * Linear, case-sensitive scan that returns null for an unknown id, and for a null id because
     * equals(null) is false.
     */
    public static AdNetworkType fromValue(String id) {
        for(AdNetworkType slotId : cachedValues) {
            if(slotId.networkId.equals(id)) {
                return slotId;
            }
        }
        return null;
    }

}
