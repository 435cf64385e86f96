/*
 * Opens the video call screen, restoring the call's video slave first if it is gone, so the
 * fragment is never created without one.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.pub.fragments.SCVideoCallFragment;

/**
 * The video call screen: hosts {@link SCVideoCallFragment} with the layout passed as "sc_extra_layout"; the fragment's
 * controller takes the running video slave from the VideoCallManager, which is made here when the call has none yet.
 */
public class SCVideoCallActivity extends SCBaseActivity implements SCVideoCallFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before setFragment so that a slave reset here is already in place when the
		// fragment's controller reads it.
		if (VideoCallManager.getInstance().getVideoSlave() == null) {
			Ln.w("fc_tmp", "* * * Warning: SCVideoCallActivity.onCreate() - video slave is null -> re-initialize!");
			VideoCallManager.getInstance().resetVideoSlave();
		}
		setFragment(SCVideoCallFragment.create(getLayout(0)));
	}
}
