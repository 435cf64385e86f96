/*
 * Shows the profile fragment through setFragment, which does not add it again after a restart; 0
 * is the layout used when no extra is passed.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCProfileFragment;

/**
 * Hosts {@link SCProfileFragment} with the layout passed as "sc_extra_layout".
 */
public class SCProfileFragmentActivity extends SCBaseActivity implements SCProfileFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCProfileFragment.create(getLayout(0)));
	}
}
