/*
 * Provides Intent helpers. One passes an arbitrary object by registering it in ReferenceRegistry
 * and storing the returned UUID as two long extras plus a marker flag. Another checks whether any
 * activity can handle an intent, and a third renders a Bundle as text for debugging.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.belmevia.sdk.lib.util.cache.ReferenceRegistry;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class IntentUtils {

	/**
	 * The object itself is not put into the Intent; a receiver must rebuild the UUID from the most
	 * and least significant bit extras and look it up in ReferenceRegistry.
	 */
	public static UUID putUuidExtra(Intent intent, Object data) 
	{
		UUID uuid = ReferenceRegistry.register(data);
		intent.putExtra("com.belmevia.app.android.friendcaller.dataLeastSigBits", uuid.getLeastSignificantBits());
		intent.putExtra("com.belmevia.app.android.friendcaller.dataMostSigBits", uuid.getMostSignificantBits());
		intent.putExtra("com.belmevia.app.android.friendcaller.dataNonParcelabel", true);
		return uuid;
	}
	
	public static boolean canResolveIntent(Context context, Intent intent) 
	{
		// True when queryIntentActivities with no flags finds at least one activity.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		boolean resolved = (list.size() > 0);
		return resolved;
	}
	
    /**
     * Writes one "key : value" line per key, in the key set's iteration order; a null bundle gives
     * the empty string.
     */
    public static String dumpBundle(Bundle bundle)
    {
    	if(bundle != null){
	        StringBuilder sb = new StringBuilder();
	        Iterator<String> iter = bundle.keySet().iterator();
	        while (iter.hasNext()) 
	        {
	            String key = iter.next();
	            Object value = bundle.get(key);
	           	sb.append(key).append(" : ").append(value).append("\n");
	        }
        
        return sb.toString();
       }
       return "";
    }
    
 
}
