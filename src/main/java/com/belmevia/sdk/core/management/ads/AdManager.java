/*
 * Keeps one eagerly built AdManager instance that listens for data changes and writes the
 * interstitial mark into global preferences. Apart from that mark, its hooks only log or do
 * nothing, and isEnabled always reports ads as disabled.
 */
package com.belmevia.sdk.core.management.ads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.data.IDataChangedListener;

public final class AdManager implements IDataChangedListener {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    @Override
    public final void onDataChanged(Object sender) {
        Ln.d("fc_tmp", "AdManager.onDataChanged(Profile)");
    }

    public static void setInterstitialMark(AdSpaceId spaceId) {
        Ln.d("fc_tmp", "AdManager.setInterstitialMark() - %s", spaceId);
        // The stored value is the space's configuration name, not the enum constant; for example,
        // CALL_INTERSTITIAL stores SCCallInterstitialAdSpace.
        GlobalPrefs.getInstance().putString2("sc_show_interstitial", spaceId.getSpaceName());
    }

    public static void reset() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
