/*
 * Parses a vCard reference URL: the host becomes key and the name query parameter becomes name.
 */
package com.belmevia.sdk.pub.richmessage;

import android.net.Uri;

import com.belmevia.sdk.pub.util.Out;

public class SCVcardStruct {
	public String key;
	public String name;
	
	
	/**
	 * Returns null for a null url or when an exception is caught; outUri is set before the fields
	 * are filled.
	 */
	public static SCVcardStruct create(String url, Out<Uri> outUri) {
		Uri uri = null;
		SCVcardStruct s = null;
		try {
			if (url != null) {
				uri = Uri.parse(url);
				if (outUri != null)
					outUri.value = uri;
				if (uri != null) {
					s = new SCVcardStruct();
					s.name = uri.getQueryParameter("name");
					s.key = uri.getHost();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
