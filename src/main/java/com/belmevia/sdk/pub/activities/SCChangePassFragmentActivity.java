/*
 * Shows the change-password fragment through setFragment, which does not add it again after a
 * restart; 0 is the layout used when no extra is passed.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCChangePassFragment;

/**
 * Hosts {@link SCChangePassFragment} with the layout passed as "sc_extra_layout".
 */
public class SCChangePassFragmentActivity extends SCBaseActivity implements SCChangePassFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCChangePassFragment.create(getLayout(0)));
	}
}
