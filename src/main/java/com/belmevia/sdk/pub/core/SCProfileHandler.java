package com.belmevia.sdk.pub.core;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.cache.profile.ProfileCache;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.db.data.SCFriendData;

/**
 * Handler to check if a certain communication feature is available or not.
 * 
 */
public final class SCProfileHandler {
	private static SCProfileHandler __instance = new SCProfileHandler();
	
	public static SCProfileHandler instance() { return __instance; }
	
	private SCProfileHandler(){
	}
	/**
	 * @return boolean true, if send sms feature is activated
	 */
	public final boolean isSmsAvailable() {
		boolean available = false;
		ProfileCache cache = ServiceAccessor.getDataHolder();
		if (cache != null && cache.getData() != null) {
			SCProfile profile = cache.getData();
			final boolean did = !StringExtra.isNullOrEmpty(profile.getDidNumber());
			final boolean ownNumber = profile.isOwnNumberVerified() && !StringExtra.isNullOrEmpty(profile.getOwnNumber());
			
			if(did || ownNumber) {
				available = true;
			}
		}
		
		
		return available;
	}
	
	public final String getProfileUserId(){
		String profileUserId = null;
		ProfileCache cache = ServiceAccessor.getDataHolder();
		if (cache == null) {
			profileUserId = null;
		}else{
			SCProfile profile = cache.getData();
			profileUserId = profile == null ? null : profile.getId();
		}
		return profileUserId;
		
	}
	
	public final SCProfile getProfile(){
		SCProfile profile = null;
		ProfileCache cache = ServiceAccessor.getDataHolder();
		if (cache == null) {
			profile = null;
		}else{
			profile =  cache.getData();
		}
		
		return profile;
	}
	
	/**
	 * checks id User Id
	 * 
	 * @param userId external user id
	 * @return true if this id match the id of the logged on user
	 * 
	 */
	public final boolean isProfileUserId(String userId) {
		
		if(userId == null) {
			return false;
		}
		
		ProfileCache cache = ServiceAccessor.getDataHolder();
		if (cache == null) {
			return false;
		}
		
		SCProfile profile = (SCProfile) cache.getData();

		if(profile == null || profile.getId() == null) {
			return false;
		}
		
		
		return userId.equals(profile.getId());
		
	}
	
	/**
	 * checks an e-mail string
	 * 
	 * @param email
	 * @return true if the string matches the e-mail or e-mail hash of the logged in user;
	 */
	public final boolean isProfileUserEmail(String email){
		if(email == null){
			return false;
		}
		
		ProfileCache cache = ServiceAccessor.getDataHolder();
		if (cache == null) {
			return false;
		}
		
		SCProfile profile = (SCProfile) cache.getData();
		if (profile == null) {
			return false;
		}
		
		if (profile.getEmail() != null && email.equals(profile.getEmail())) {
			return true;
		}
		
		if (profile.getEmailHash() != null && email.equals(profile.getEmailHash())) {
			return true;
		}
		
		return false;
		
	}
	
	public final boolean isCallmeLinkAndOffline(SCFriendData fd) {
		if(fd == null) {
			return false;
		}
		
		return 
				isCallmeLink(fd) && fd.getManager().getStatus() == SCOnlineStatus.Offline;
	}
	
	public final boolean isCallmeLink(SCFriendData fd) {
		if(fd == null) {
			return false;
		} else {
			return isCallmeLink(fd.getId());
		}
	}

	public final SCCallMeLink getCallMeLink() {
		SCCallMeLink link = null;
		try {
			SCProfile profile = ServiceAccessor.getDataHolder().getData();
			link = profile == null ? null : ServiceAccessor.getDataHolder().getData().getCallMeLink();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return link;
	}
	
	public final boolean isCallmeLink(String userId) {
		try {
			if(userId != null && ServiceAccessor.getDataHolder().getData() != null ) {
				final SCCallMeLink link = ServiceAccessor.getDataHolder().getData().getCallMeLink();
				
				return link == null ? false : userId.equals(link.getId());
			} else {
				return false;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
}
