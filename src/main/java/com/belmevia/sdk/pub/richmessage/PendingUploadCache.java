/*
 * A single shared sorted set of string keys, reached only through instance(), because the private
 * constructor blocks any other instance.
 */
package com.belmevia.sdk.pub.richmessage;

import java.util.TreeSet;

public class PendingUploadCache extends TreeSet<String> {
	private static final long serialVersionUID = 1L;
	private PendingUploadCache() {}

	private static PendingUploadCache __instance = new PendingUploadCache();
	public static PendingUploadCache instance() {
		return __instance;
	}
	

}
