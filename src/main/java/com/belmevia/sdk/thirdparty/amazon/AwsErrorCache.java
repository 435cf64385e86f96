/*
 * Process-wide set of S3 keys whose download failed. AwsHandler.getS3Object() checks it to skip
 * retrying those keys. Entries are only added; nothing here removes them, and the private
 * constructors keep the one instance.
 */
package com.belmevia.sdk.thirdparty.amazon;

import java.util.Collection;
import java.util.HashSet;

public class AwsErrorCache extends HashSet<String> {
	private static AwsErrorCache __instance = new AwsErrorCache();
	private static final long serialVersionUID = 5926089978374232651L;

	public static AwsErrorCache instance() {
		return __instance;
	}
	
	private AwsErrorCache() {
		super();
	}

	private AwsErrorCache(int capacity, float loadFactor) {
		super(capacity, loadFactor);
	}

	private AwsErrorCache(int capacity) {
		super(capacity);
	}

	private AwsErrorCache(Collection<? extends String> collection) {
		super(collection);
	}
		
}
