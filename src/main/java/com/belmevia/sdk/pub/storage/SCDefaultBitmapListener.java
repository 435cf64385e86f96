/*
 * Base listener that records each delivered bitmap and passes it on to the overridable
 * onBitmapLoaded hook, which subclasses use since the callback itself is final; it reports 0 as
 * its default picture resource.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;

public class SCDefaultBitmapListener implements SCBitmapManager.IBitmapListener {

	private boolean _isLoaded;
	private Bitmap _bitmap;

	@Override
	public final void onRemoteBitmapLoaded(Bitmap bitmap, String url) {
		_isLoaded = true;
		_bitmap = bitmap;
		onBitmapLoaded(bitmap, url);
	}

	@Override
	public int getDefaultPictureResource() {
		return 0;
	}

	protected void onBitmapLoaded(Bitmap bitmap, String url) {
		
	}
	
	public Bitmap getLoadedBitmap() {
		return _bitmap;
	}
}
