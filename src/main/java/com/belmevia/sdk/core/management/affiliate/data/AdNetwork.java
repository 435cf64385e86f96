/*
 * Maps an AdNetwork XML element for the Simple XML serializer. Name, provider, application id and
 * secret come from required attributes, and inline Parameter children with Name and Value
 * attributes fill a string map. AffiliateApp selects a network by provider, and AffiliateManager
 * reads its id, secret and parameters.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the parser skip elements and attributes that this class does not map.
 */
@Root(name = "AdNetwork", strict = false)
public class AdNetwork {
    @Attribute(name = "Name", required = true)
    private String _name;

    @Attribute(name = "Provider", required = true)
    private String _provider;

    @Attribute(name = "ApplicationId", required = true)
    private String _applicationId;

    @Attribute(name = "Secret", required = true)
    private String _secret;

    /**
     * Each Parameter child becomes one map entry, keyed by its Name attribute, with its Value
     * attribute as the value.
     */
    @ElementMap(entry = "Parameter", key = "Name", attribute = true, inline = true, value = "Value", required = true)
    private Map<String, String> _parameters;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getProvider() {
        return _provider;
    }

    public void setProvider(String provider) {
        _provider = provider;
    }

    public void setApplicationId(String applicationId) {
        _applicationId = applicationId;
    }

    public String getApplicationId() {
        return _applicationId;
    }

    public String getSecret() {
        return _secret;
    }

    public void setSecret(String secret) {
        _secret = secret;
    }

    public Map<String, String> getParameters() {
        return _parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        _parameters = parameters;
    }

    /**
     * Null-safe on the map: returns null when there is no parameter map or the key is absent.
     */
    public String getParameter(String key) {
        return _parameters != null ? _parameters.get(key) : null;
    }
}
