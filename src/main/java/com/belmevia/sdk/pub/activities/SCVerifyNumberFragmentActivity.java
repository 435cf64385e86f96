/*
 * Shows SCVerifyNumberFragment for the number verification step, built from the layout the
 * activity was started with, once the base activity is set up.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCVerifyNumberFragment;

/**
 * Hosts {@link SCVerifyNumberFragment} with the layout passed as "sc_extra_layout".
 */
public class SCVerifyNumberFragmentActivity extends SCBaseActivity implements SCVerifyNumberFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCVerifyNumberFragment.create(getLayout(0)));
	}
}
