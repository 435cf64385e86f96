/*
 * Offer type for one ad provider, built on AbstractOffer, with a fixed label, a fixed type code
 * and every instance reported as free.
 */
package com.belmevia.sdk.lib.ads.trialpay;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public final class TrialpayAdProvider extends AbstractOffer {

    public TrialpayAdProvider(final String title, final String displayName, final String providerName,
                              final String soundFile, final String icon, final EnumSet<OfferType> flags,
                              final int tint, final int score) {
        // The icon is passed for both the icon argument and the one after it, and tint is replaced
        // by 0.
        super(title, displayName, providerName, soundFile, icon, icon,
                flags, 0, score);
    }

    @Override
    public final String getLabel(final boolean small) {
        // The small flag selects the short label "TP" over the full name.
        return small ? "TP" : "Trialpay";
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final boolean isFree() {
        return true;
    }

}
