package com.belmevia.sdk.lib.extra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
