/*
 * Lists the feature uses an affiliate app may declare. Each constant's value string equals its
 * name, and it is what AffiliateApp.usesFeature compares against the app's AppUse entries.
 */
package com.belmevia.sdk.core.management.affiliate.data;

public enum AppUse {
    USE_VIDEOCALL("USE_VIDEOCALL"),
    USE_VOIPCALL("USE_VOIPCALL"),
    USE_INSTANTMESSAGE("USE_INSTANTMESSAGE"),
    USE_RICHMESSAGE("USE_RICHMESSAGE"),
    USE_SMS("USE_SMS"),
    USE_PSTN("USE_PSTN"),
    USE_GROUPSERVICES("USE_GROUPSERVICES"),
    USE_FLURRYANALYSIS("USE_FLURRYANALYSIS"),
    USE_DID("USE_DID"),
    USE_FACEBOOK("USE_FACEBOOK"),
    USE_CALLMELINK("USE_CALLMELINK"),
    USE_ADS("USE_ADS"),
    USE_INAPP_PURCHASE("USE_INAPP_PURCHASE"),
    USE_INSTALL_OFFERS("USE_INSTALL_OFFERS");

    /**
     * values() copies the array on every call, so one copy is cached here for create's scans.
     */
    private static AppUse[] __values = values();

    private String _value;

    /**
     * Case-sensitive exact lookup; unknown or null input yields null.
     */
    public static AppUse create(String v) {
        for(AppUse e: __values) {
            if(e._value.equals(v)) {
                return e;
            }
        }
        return null;
    }
    AppUse(String value) {
        _value = value;
    }

    public final String value() {
        return _value;
    }
}
