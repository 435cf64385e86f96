package com.quanovan.android.neveralonemessenger;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
