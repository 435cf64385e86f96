package com.belmevia.sdk.pub.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.eventbus.events.SCNumberNotVerifiedEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.EnumSet;

public class SCNumberVerificationHandler {
	
	public static enum VerifyFlag {
		SMS,
		CALL,
		VOIP
	}

	private static SCNumberVerificationHandler __instance = new SCNumberVerificationHandler();
	
	public EnumSet<VerifyFlag> _flags = EnumSet.of(VerifyFlag.SMS);
	
	public static SCNumberVerificationHandler instance() { return __instance; }
	
	
	private SCNumberVerificationHandler() {
		
	}
	
	public void setVerifyFlags(VerifyFlag ...flags) {
		_flags.clear();
		if(flags != null) {
			_flags.addAll(Arrays.asList(flags));
		}
	}

	public boolean checkVerification(VerifyFlag flag) {
		boolean result = false;
		final SCProfile profile = SCCoreFacade.instance().getProfile();
		
		Ln.d("fc_tmp", "SCNumberVerificationHandler.checkVerification() - flag: %s, flags: %s, profile: %s", flag, _flags, profile);
		
		final boolean doVerify = _flags.contains(flag);
		if(doVerify == false) {
			result = true;
		} else {
			boolean isNumberVerified = profile != null && profile.isOwnNumberVerified();
			Ln.d("fc_tmp", "SCNumberVerificationHandler.checkVerification() - isNumberVerified: %b", isNumberVerified);
			if(isNumberVerified) {
				result = true;
			} else {
				EventBus.getDefault().post(new SCNumberNotVerifiedEvent(flag));
			}
		}
		
		return result;
		
	}
	
}
