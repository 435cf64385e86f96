/*
 * Builds a Bundle of feed fields under fixed key strings. A null argument leaves its key out
 * entirely rather than storing a null value, so the receiver sees a missing key.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.os.Bundle;

public final class FeedBundleBuilder {

	
	public static Bundle buildFeedBundle(String name, String caption, String message, 
			String decription, String link, String picture) {
		Bundle b = new Bundle();
		if(name != null) b.putString("name", name);
		if(caption != null) b.putString("caption", caption);
		if(message != null) b.putString("message", message);
		if(decription != null) b.putString("decription", decription);
		if(link != null) b.putString("link", link);	
		if(picture != null) b.putString("picture", picture);

		return b;
	}
}
