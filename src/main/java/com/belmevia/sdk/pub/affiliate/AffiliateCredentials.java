/*
 * Holds an affiliate ID, app ID and secret, all required to be non-null when constructed, and
 * hands them out through read-only getters.
 */
package com.belmevia.sdk.pub.affiliate;

public class AffiliateCredentials {
	private final String _affiliateId;
	private final String _appId;
	private final String _secret;
	
	public AffiliateCredentials(String affiliateId, String appId, String secret){
		super();
		_affiliateId = affiliateId;
		_appId = appId;
		_secret = secret;
		
		// The check runs after the fields are set, so the exception message, built from toString,
		// shows which of the values are null.
		if(_affiliateId == null || _appId == null || _secret == null){
			throw new IllegalArgumentException("Credentials must not be null: " + this);
		}
	}

	public String getAffiliateId() {
		return _affiliateId;
	}

	public String getAppId() {
		return _appId;
	}
	
	public String getSecret(){
		return _secret;
	}

	@Override
	public String toString() {
		return "AffiliateCredentials [_affiliateId=" + _affiliateId + ", _appId=" + _appId + ", _secret=" + _secret + "]";
	}
}
