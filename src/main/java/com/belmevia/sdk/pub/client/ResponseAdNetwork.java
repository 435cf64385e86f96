/*
 * Holds one AdNetwork entry read from an XML response by the Simple XML framework, which fills the
 * private fields directly from the annotations; the getters and setters only expose those fields.
 * The non-strict mapping lets unknown attributes and child elements pass without failing, and
 * since every attribute is optional, an absent one leaves its field null.
 */
package com.belmevia.sdk.pub.client;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name="AdNetwork", strict=false)
public class ResponseAdNetwork {

	@Attribute(name="Name", required=false)
	private String _name;

	@Attribute(name="Provider", required=false)
	private String _provider;
	
	@Attribute(name="ApplicationId", required=false)
	private String _appId;

	@Attribute(name="Secret", required=false)
	private String _secret;

	/**
	 * Each inline Parameter element becomes one map entry keyed by its Name attribute; when no
	 * Parameter elements appear the field can stay null, so callers should check before use.
	 */
	@ElementMap(entry="Parameter", key="Name", attribute=true, inline=true, required=false, value="Value")
	private Map<String, String> _parameters;
	
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	public String getProvider() {
		return _provider;
	}
	public void setProvider(String provider) {
		this._provider = provider;
	}
	public String getAppId() {
		return _appId;
	}
	public void setAppId(String appId) {
		this._appId = appId;
	}
	public String getSecret() {
		return _secret;
	}
	public void setSecret(String secret) {
		this._secret = secret;
	}
	
	public Map<String, String> getParameters() {
		return _parameters;
	}
	public void setParameters(Map<String, String> parameters) {
		this._parameters = parameters;
	}
	
}
