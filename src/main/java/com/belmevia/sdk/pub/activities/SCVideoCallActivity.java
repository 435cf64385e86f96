package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCVideoCallFragment;

/**
 * The video call screen: hosts {@link SCVideoCallFragment} with the layout passed as "sc_extra_layout"; the fragment's controller takes the running video slave from the VideoCallManager.
 */
public class SCVideoCallActivity extends SCBaseActivity implements SCVideoCallFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCVideoCallFragment.create(getLayout(0)));
	}
}
