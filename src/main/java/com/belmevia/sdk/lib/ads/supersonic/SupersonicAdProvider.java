/*
 * Offer type for one ad provider: it forwards its constructor arguments to AbstractOffer and fixes
 * the label and type code the provider reports.
 */
package com.belmevia.sdk.lib.ads.supersonic;

import com.belmevia.sdk.lib.f.offers.core.AbstractOffer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;

import java.util.EnumSet;

public final class SupersonicAdProvider extends AbstractOffer {

    public SupersonicAdProvider(final String title, final String displayName,
                                final String providerName, final String soundFile,
                                final String icon, final String key,
                                final EnumSet<OfferType> flags, final int tint, final int score) {
        // The tint argument is not forwarded; 0 is passed in its place.
        super(title, displayName, providerName, soundFile, icon, key, flags,
                0, score);
    }

    @Override
    public final String getLabel(final boolean small) {
        // The small flag selects the short label "SSA" over the full name.
        return small ? "SSA" : "Supersonic";
    }

    @Override
    public final int getType() {
        return 1;
    }

}
