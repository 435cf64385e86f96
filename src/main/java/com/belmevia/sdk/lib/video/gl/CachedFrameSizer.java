/*
 * Hands out one texture id per frame size: createTexture looks the width and height up in a
 * resolution-keyed map and calls the parent's creator only on a miss, then stores the new id.
 */
package com.belmevia.sdk.lib.video.gl;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCResolution;

import java.util.TreeMap;

/**
 * {@link TextureRectangle} that stores already created textures and reuses them
 * for a given size.
 */
public final class CachedFrameSizer extends TextureRectangle{

	/**
	 * Passing the same map to several instances makes them share ids; a null map is replaced by a
	 * private empty one.
	 */
	private final TreeMap<SCResolution, Integer> sizeCache;

	public CachedFrameSizer(int sizeTextureId, TreeMap<SCResolution, Integer> sizeCache) {
		super(sizeTextureId);
		if(sizeCache == null) {
			sizeCache = new TreeMap<SCResolution, Integer>();
		}
		this.sizeCache = sizeCache;
	}

	@Override
	protected final int createTexture(Context context, int width, int height) {
		final SCResolution res = new SCResolution(width, height);
		final Integer id = this.sizeCache.get(res);
		if(id != null) {
			return id;
		}else{
			final int newId = super.createTexture(context, width, height);
			this.sizeCache.put(res, newId);
			return newId;
		}
	}

}
