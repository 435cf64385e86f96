/*
 * Stores each profile from a UserProfile event in a ProfileCache and copies the VAT flag from the
 * current credit data onto it. The handler starts with a new cache of its own, which
 * EventRouter.setProfileData can replace.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.cache.profile.ProfileCache;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCProfile;

public class UserProfileEventHandler extends BaseEventListener {

	private ProfileCache profileData; 
	public UserProfileEventHandler(EventRouter router) {
		super(router);
		this.profileData = new ProfileCache();
	}
	
	/**
	 * A null profile is still stored and replaces the previous one; only the log line differs.
	 */
	public final void handleUserProfile(SCEvent event) {
		if(event.getEventType() != C2CallEventType.UserProfile) {
			assert false;
			return;
		}
        UserProfileEvent upe = (UserProfileEvent) event;
        SCProfile min = upe.getProfile();
        if(min == null)
        	Ln.d("fc_eventlistener", "* * * Profile update: profile is null");
        else Ln.d("fc_eventlistener", "* * * Profile update: %s", min.getId());
        profileData.setData(min);
        // The VAT flag is copied only when credit data is already present, so a profile that
        // arrives before any credits keeps the VAT value it came with.
        SCCredit credits = getHost().getCreditData().getData();
        if(credits != null) {
        	profileData.getData().setVat(credits.isVat());

        }
	}
	
	public final void setProfileData(ProfileCache min) {
		this.profileData = min;
	}
	
	public final ProfileCache getProfileData() {
		return this.profileData;
	}

}
