/*
 * Second-level cache of soft references to bitmaps pushed out of SCBitmapManager's strong cache,
 * so the GC may reclaim them; once it grows past its cache size, the eldest entry is dropped.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Map;

class SoftBitmapCache extends Cache<String, SoftReference<Bitmap>> {

	public SoftBitmapCache(int cacheSize) {
		super(cacheSize);
	}
	
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
		if(size() > getCacheSize()) {
		
			SoftReference<Bitmap> sr = eldest.getValue(); 
			Bitmap bitmap = sr.get();
			return sr != null && bitmap != null ? true : true;
		}
		return false;
	}
}
