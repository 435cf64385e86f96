/*
 * Maps one AffiliateApp XML element: descriptive attributes; identifier, secret and URL child
 * elements; and three inline repeated children for uses, ad networks and ad spaces. The three
 * lookup methods scan these lists linearly and return the first match, or null or false, treating
 * a missing list as empty. AffiliateManager reads the first app of an affiliate through these
 * lookups and may overwrite the secret after parsing.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.sdk.core.management.ads.AdNetworkType;
import com.belmevia.sdk.core.management.ads.AdSpaceId;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AffiliateApp", strict = false)
public class AffiliateApp {
    @Attribute(name = "AppDescription", required = false)
    private String _appDescription;

    @Attribute(name = "AppGcmApiKey", required = false)
    private String _gcmApiKey;

    /**
     * AppMode, AppPlatform, AppTitle and AppIdentifier are required, so the parser rejects an
     * element that lacks any of them; the other fields may stay null.
     */
    @Attribute(name = "AppMode", required = true)
    private String _appMode;

    @Attribute(name = "AppPlatform", required = true)
    private String _appPlatform;

    @Attribute(name = "AppTitle", required = true)
    private String _appTitle;

    /**
     * AppIdentifier, AppSecret and AppUrl are child elements, not attributes; the identifier
     * becomes the last part of addresses built by AffiliateManager.toEmailAddress.
     */
    @Element(name = "AppIdentifier", required = true)
    private String _appIdentifier;

    @Element(name = "AppSecret", required = false)
    private String _appSecret;

    @Element(name = "AppUrl", required = false)
    private String _appUrl;

    @Attribute(name = "AppUserVisibility", required = false)
    private String _appUserVisibility;

    /**
     * Each inline AppUse child adds one string, which usesFeature compares against AppUse.value().
     */
    @ElementList(entry = "AppUse", inline = true, required = false)
    private List<String> _appUseList;

    @ElementList(entry = "AdNetwork", inline = true, required = false)
    private List<AdNetwork> _adNetworks;

    @ElementList(entry = "AdSpace", inline = true, required = false)
    private List<AdSpace> _adSpaces;

    /**
     * Compares each space's name with the id's space name; id must be non-null, and a space with a
     * null name never matches.
     */
    public AdSpace getAdSpace(AdSpaceId id) {
        if(_adSpaces != null)  {
            for(AdSpace avail : _adSpaces) {
                if(id.getSpaceName().equals(avail.getName())) {
                    return avail;
                }
            }
        }
        return null;

    }

    /**
     * Maps each network's Provider string through AdNetworkType.fromValue and compares constants,
     * so the first match wins when several networks share a provider. Providers that fromValue
     * does not know map to null and never match a non-null type.
     */
    public AdNetwork getAdNetwork(AdNetworkType type) {
        if(_adNetworks != null) {
            for(AdNetwork avail : _adNetworks) {
                if(AdNetworkType.fromValue(avail.getProvider()) == type) {
                    return avail;
                }
            }
        }
        return null;
    }

    /**
     * Exact string match of each listed use against feature.value(), skipping null entries; for
     * example, a list of USE_SMS and USE_ADS passes AppUse.USE_ADS.
     */
    public boolean usesFeature(AppUse feature) {
        if(_appUseList != null) {
            for(String avail : _appUseList) {
                if(avail != null && avail.equals(feature.value())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getAppDescription() {
        return _appDescription;
    }

    public void setAppDescription(String appDescription) {
        _appDescription = appDescription;
    }

    public String getAppMode() {
        return _appMode;
    }

    public void setAppMode(String appMode) {
        _appMode = appMode;
    }

    public String getAppPlatform() {
        return _appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        _appPlatform = appPlatform;
    }

    public String getAppTitle() {
        return _appTitle;
    }

    public void setAppTitle(String appTitle) {
        _appTitle = appTitle;
    }

    public String getAppIdentifier() {
        return _appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        _appIdentifier = appIdentifier;
    }

    public String getAppSecret() {
        return _appSecret;
    }

    /**
     * AffiliateManager.refresh calls this to fill an empty secret from the SDK's affiliate
     * credentials.
     */
    public void setAppSecret(String appSecret) {
        _appSecret = appSecret;
    }

    public String getAppUrl() {
        return _appUrl;
    }

    public void setAppUrl(String appUrl) {
        _appUrl = appUrl;
    }

    public List<String> getAppUseList() {
        return _appUseList;
    }

    public void setAppUseList(List<String> appUseList) {
        _appUseList = appUseList;
    }

    public List<AdNetwork> getAdNetworks() {
        return _adNetworks;
    }

    public void setAdNetworks(List<AdNetwork> adNetworks) {
        _adNetworks = adNetworks;
    }

    public List<AdSpace> getAdSpaces() {
        return _adSpaces;
    }

    public void setAdSpaces(List<AdSpace> adSpaces) {
        _adSpaces = adSpaces;
    }

    public String getAppUserVisibility() {
        return _appUserVisibility;
    }

    public void setAppUserVisibility(String appUserVisibility) {
        _appUserVisibility = appUserVisibility;
    }

    public String getGcmApiKey() {
        return _gcmApiKey;
    }

    public void setGcmApiKey(String gcmApiKey) {
        _gcmApiKey = gcmApiKey;
    }
}
