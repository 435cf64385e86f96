/*
 * Caches the affiliate record fetched from the service mediator and answers app, feature,
 * account-level and ad-network questions from its first listed app. refresh must succeed first:
 * until then the cached affiliate is null, and most lookups return null, false or the caller's
 * default. Feature checks read the app's use list; account checks compare AccountType levels and
 * fall back to a whitelist; ad-network getters search the app's networks by provider. Where
 * methods catch exceptions, they print the stack trace and return a fallback instead of throwing.
 */
package com.belmevia.sdk.core.management.affiliate;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.affiliate.data.AccountType;
import com.belmevia.sdk.core.management.affiliate.data.AdNetwork;
import com.belmevia.sdk.core.management.affiliate.data.AffiliateApp;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.core.management.affiliate.data.C2CallAffiliate;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeature;
import com.belmevia.sdk.core.management.affiliate.data.C2CallFeatureWhitelist;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;

public final class AffiliateManager {
    private static final AffiliateManager instance = new AffiliateManager();
    /**
     * Replaced by each refresh; null before the first refresh or when the mediator returns null.
     */
    private C2CallAffiliate affiliate;
    public static AffiliateManager getInstance() {
        return instance;
    }

    /**
     * Returns true only when the fetch completes without exception and yields a non-null
     * affiliate. An exception sets the result to false, and the field keeps whatever was assigned
     * before the throw.
     */
    public final boolean refresh() {
        Ln.d("fc_tmp", "AffiliateManager.refresh()");
        boolean refreshed = true;
        try {
            affiliate = C2CallServiceMediator.getInstance().getAffiliateInfo();
            Ln.d("fc_tmp", "AffiliateManager.refresh() - affiliate: %s", affiliate);
            AffiliateApp app = getPrimaryApp();
            // Fills an empty app secret from the SDK's affiliate credentials by changing the
            // cached app, so later readers of the primary app see the filled value.
            if(StringUtils.isEmpty(app.getAppSecret())) {
                app.setAppSecret(C2CallSdk.instance().getAffiliateCredentials().getSecret());
            }
            refreshed = affiliate != null;
        }
        catch(Exception e) {
            e.printStackTrace();
            refreshed = false;
            Ln.d("fc_tmp", "AffiliateManager.refresh() - failed");
        }
        return refreshed;
    }

    public final String toEmailAddress(String name) {
        try {
            String affiliateId = getAffiliateId();
            String appIdentifier = getAppIdentifier();
            if(!StringUtils.anyEmpty(affiliateId, appIdentifier)) {
                name = String.format("%s@%s.%s", name, affiliateId, appIdentifier);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Only index 0 of the affiliate's app list counts; the result is null when there is no
     * affiliate, no list or an empty list.
     */
    public final AffiliateApp getPrimaryApp() {
        AffiliateApp app = null;
        if(affiliate != null && affiliate.getAffiliateApps() != null && !affiliate.getAffiliateApps().isEmpty()) {
            app = affiliate.getAffiliateApps().get(0);
        }
        return app;
    }

    public final String getAppIdentifier()  {
        AffiliateApp app = getPrimaryApp();
        return (app != null ? app.getAppIdentifier() : null);
    }

    public final String getAffiliateId() {
        return affiliate != null ? affiliate.getAffiliateId() : null;
    }

    /**
     * False when there is no primary app; otherwise the answer comes from
     * AffiliateApp.usesFeature.
     */
    public final boolean usesFeature(AppUse feature) {
        boolean supported = false;
        AffiliateApp app = getPrimaryApp();
        if(app != null) {
            supported = app.usesFeature(feature);
        }
        return supported;
    }

    /**
     * Gives the same result as usesFeature but logs a warning when the feature is missing, so a
     * gated action leaves a log trace.
     */
    public final boolean requireFeature(AppUse feature) {
        boolean supported = false;
        if(!this.usesFeature(feature)) {
            Ln.w("fc_affiliate", "* * * Warning: Feature %s not supported by affiliate!", feature);
        }
        else {
            supported = true;
        }
        return supported;
    }

    /**
     * Passes when the affiliate's account level is at least the required level, or when the
     * whitelist allows the feature for this affiliate id. Example: required AT_PRO (2) with
     * account AT_LIGHT (1) fails the level test and passes only if whitelisted.
     */
    public final boolean ensureAccountLevel(AccountType accountType, C2CallFeature feature) {
        Ln.d("fc_tmp", "AffiliateManager.ensureAccountLevel() - type: %s, feature: %s", accountType, feature);
        boolean ok = false;
        // A null required type means level 0, so any parsed account type passes. A missing or
        // unknown account type still fails the level test.
        int level = (accountType != null ? accountType.level() : 0);
        AccountType myType = getAccountType();
        ok = (myType != null ? myType.level() >= level : false);

        // The whitelist is checked only after the level test fails; a whitelisted feature sets ok
        // to true.
        if(!ok && !C2CallFeatureWhitelist.instance().isWhitelisted(feature, getAffiliateId())) {
            Ln.w("fc_affiliate", "* * * Warning: Feature %s is only supported for account level: %s!", feature, accountType);
        }
        else {
            Ln.d("fc_tmp", "AffiliateManager.ensureAccountLevel() - type: %s, feature: %s -> the feature IS available for this affiliate", accountType, feature);
            ok = true;
        }
        return ok;
    }

    /**
     * Static helper that reads the singleton's primary app and returns the network AffiliateApp
     * matches for networkType, or null.
     */
    private static AdNetwork getAdNetwork(AdNetworkType networkType) {
        AdNetwork network = null;
        AffiliateApp app = instance.getPrimaryApp();
        if(app != null) {
            AdNetwork avail = app.getAdNetwork(networkType);
            if(avail != null) {
                network = avail;
            }
        }
        return network;
    }

    /**
     * A network counts as configured only when a match exists and its application id is non-empty.
     */
    public final boolean isAdNetworkConfigured(AdNetworkType networkType) {
        AdNetwork avail = getAdNetwork(networkType);
        return avail != null && !StringUtils.isEmpty(avail.getApplicationId());
    }

    /**
     * Returns the network's application id when it is non-empty. Otherwise, or if anything in the
     * lookup throws, defaultId is returned.
     */
    public final String getApplicationId(AdNetworkType networkType, String defaultId) {
        String appId = defaultId;
        try {
            AdNetwork network = getAdNetwork(networkType);
            if(!StringUtils.isEmpty(network.getApplicationId())) {
                appId = network.getApplicationId();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Falls back to defaultId when no secret is found, as getApplicationId does.
     */
    public final String getAdNetworkSecret(AdNetworkType networkType, String defaultId) {
        String appId = defaultId;
        try {
            AdNetwork network = getAdNetwork(networkType);
            // Uses the same lookup as getApplicationId but reads the network's secret; the local
            // named appId holds that secret.
            if(!StringUtils.isEmpty(network.getSecret())) {
                appId = network.getSecret();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return appId;
    }


    /**
     * Returns defaultValue when the parameter is missing or empty.
     */
    public final String getAdNetworkParameter(AdNetworkType networkType, String key, String defaultValue) {
        String value = defaultValue;
        try {
            AdNetwork network = getAdNetwork(networkType);
            // Here a missing network is checked explicitly, so the catch only covers failures
            // inside the parameter lookup.
            if(network != null) {
                String newValue = network.getParameter(key);
                if(!StringUtils.isEmpty(newValue)) {
                    value = newValue;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Maps the affiliate's account type string to the enum; the result is null for no affiliate, a
     * missing or unknown string, or any exception.
     */
    private AccountType getAccountType() {
        AccountType type = null;
        try {
            if(affiliate != null) {
                type = AccountType.create(affiliate.getAccountType());
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
