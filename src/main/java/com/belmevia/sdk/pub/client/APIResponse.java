/*
 * Maps the API's XML answer onto fields with the Simple XML framework and offers cleaned views of
 * them. create parses a string and returns null on null or unparseable input; the getters then
 * trim the session id, drop blank proxy entries and fold Info elements into a sorted name-to-value
 * map. StatusCode defaults to -1 when the element is missing, which C2CallSessionHandler treats as
 * not a valid session.
 */
package com.belmevia.sdk.pub.client;

import com.belmevia.sdk.thirdparty.facebook.FbRegistrationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * The API's XML answer: StatusCode, Comment, for a session also SessionId and ProxyList, and any
 * number of Info name/value pairs.
 */
@Root(name="APIResponse", strict=false)
public class APIResponse {

	/**
	 * The -1 default survives when StatusCode is absent, because strict=false and required=false
	 * let parsing succeed without it.
	 */
	@Element(name="StatusCode", required=false)
	private int _statusCode = -1;

	@Element(name="Comment", required=false)
	private String _comment;

	@Element(name="SessionId", required=false)
	private String _sessionId;

	@ElementList(name="ProxyList", entry="Proxy", required=false)
	private List<String> _proxyList;

	/**
	 * inline=true means Info elements sit directly under APIResponse, with no wrapping list
	 * element.
	 */
	@ElementList(entry="Info", inline=true, required=false)
	private List<Info> _infos;

	/**
	 * The Facebook profile a Facebook login registered; not part of the XML.
	 */
	private FbRegistrationData _fbRegData;

	@Root(name="Info", strict=false)
	public static class Info {
		@Element(name="name", required=false)
		private String _name;

		@Element(name="value", required=false)
		private String _value;
	}

	/**
	 * Returns null when the text is null or not an APIResponse.
	 */
	public static APIResponse create(String xml) {
		if(xml == null) {
			return null;
		}
		try {
			return new Persister().read(APIResponse.class, xml);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public String getComment() {
		return _comment;
	}

	public String getSessionId() {
		return _sessionId == null ? null : _sessionId.trim();
	}

	/**
	 * The SIP proxies as host:port entries; null when the answer has no ProxyList.
	 */
	public List<String> getProxyList() {
		if(_proxyList == null) {
			return null;
		}
		final List<String> proxies = new ArrayList<String>();
		for(String proxy : _proxyList) {
			// Entries are trimmed and null or blank ones skipped; for example [" a:5060 ", "",
			// null] becomes ["a:5060"].
			if(proxy != null && proxy.trim().length() > 0) {
				proxies.add(proxy.trim());
			}
		}
		return proxies;
	}

	/**
	 * The Info pairs by name; null when the answer has none.
	 */
	public Map<String, String> getInfos() {
		if(_infos == null || _infos.isEmpty()) {
			return null;
		}
		final Map<String, String> infos = new TreeMap<String, String>();
		for(Info info : _infos) {
			// An Info without a name is skipped; a repeated name keeps its last value, and the
			// TreeMap orders the keys alphabetically.
			if(info._name != null) {
				infos.put(info._name, info._value);
			}
		}
		return infos;
	}

	public void setFbRegData(FbRegistrationData fbRegData) {
		_fbRegData = fbRegData;
	}

	public String getInfo(String name) {
		final Map<String, String> infos = getInfos();
		return infos == null ? null : infos.get(name);
	}

	@Override
	public String toString() {
		final Map<String, String> infos = getInfos();
		// Prints only whether a session id exists and the Info names, so neither the id nor the
		// Info values appear in the output.
		return "APIResponse [statusCode=" + _statusCode + ", comment=" + _comment
				+ ", session=" + (_sessionId != null) + ", proxyList=" + _proxyList
				+ ", infos=" + (infos != null ? infos.keySet() : null) + "]";
	}
}
