/*
 * Receives Flurry ad callbacks for one ad container. It accepts every ad offered, shows a received
 * ad in the container, and detaches the container from its parent when the ad is closed.
 * FlurryProvider creates one of these for each banner or interstitial request, just before
 * fetching the ad.
 */
package com.belmevia.sdk.thirdparty.analytics;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

import java.lang.ref.WeakReference;

final class FlurryAdListenerImpl implements FlurryAdListener {
	/**
	 * Both references are weak, so this listener does not keep the activity or its view alive.
	 * Every callback must handle get() returning null.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<ViewGroup> groupRef;
	
	public FlurryAdListenerImpl(Context ctx, ViewGroup group) {
		contextRef = new WeakReference<Context>(ctx);
		groupRef = new WeakReference<ViewGroup>(group);
	}

	@Override
	public void onAdClicked(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.onAdClicked()");
	}

	@Override
	public void onAdClosed(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.onAdClosed()");
		
		Context context = contextRef.get();
		ViewGroup group = groupRef.get();
		
		// The container is removed only if the context and group are still alive and the group
		// still has a parent. A repeated close, or a close after the view was already detached,
		// therefore does nothing.
		if(context != null && group != null && group.getParent() != null) {
			ViewGroup parent = (ViewGroup)group.getParent();
			parent.removeView(group);
		}		
	}

	@Override
	public void onAdOpened(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.onAdOpened()");
	}

	@Override
	public void onApplicationExit(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.onApplicationExit()");
	}

	@Override
	public void onRenderFailed(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.onVideoCompleted()");
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.shouldDisplayAd()");
		
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.spaceDidReceiveAd()");

		
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		Log.d("fc_flurry", "FlurryAddListenerImpl.spaceDidReceiveAd() - context: " + contextRef.get());
		
		Context context = contextRef.get();
		
		// A received ad is shown in the original container while it still exists. Otherwise it is
		// shown in a new FrameLayout built on the context, which is not attached to any layout.
		// Nothing happens once the context has been collected.
		if(context != null) {
			ViewGroup group = groupRef.get();
			if(group == null) {
				group = new FrameLayout(context);
			}
			FlurryAds.displayAd(context, adSpace, group);
		}
	}
}
