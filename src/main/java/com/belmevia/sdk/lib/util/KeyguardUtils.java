/*
 * Disables the keyguard for a while and later re-enables it, keeping the KeyguardManager and the
 * current KeyguardLock in static fields. disableKeyguard2 takes a lock only while the keyguard is
 * restricting input, and restoreKeyguard re-enables and drops that lock, doing nothing if none is
 * held. Every method synchronizes on the class, so threads don't interleave updates to the shared
 * fields.
 */
package com.belmevia.sdk.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;

public final class KeyguardUtils {

	private static KeyguardManager keyguardManager = null;
	private static KeyguardLock keyguardLock = null;
	
	@SuppressLint("NewApi")
	private static synchronized void initKeyguardManager(Context context) {
		// Created once and reused by later calls.
		if(keyguardManager == null){
			keyguardManager = (KeyguardManager)context.getSystemService(Activity.KEYGUARD_SERVICE);
		}
	}
	
    public static synchronized void disableKeyguard2(Context context){
    	initKeyguardManager(context);
    	if(keyguardManager.inKeyguardRestrictedInputMode()){
    		// The field holds just one lock, so call restoreKeyguard before disabling again.
    		keyguardLock = keyguardManager.newKeyguardLock("FriendCaller");
    		keyguardLock.disableKeyguard();
    	}
    	else{
    		// Cleared so a later restoreKeyguard does nothing when this call took no lock.
    		keyguardLock = null;
    	}
    }
    
    public static synchronized void restoreKeyguard(){
    	if(keyguardManager != null && keyguardLock != null){
    		keyguardLock.reenableKeyguard();
    		keyguardLock = null;
    	}
    }
    
}
