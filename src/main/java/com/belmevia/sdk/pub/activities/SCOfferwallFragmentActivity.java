/*
 * Shows the offerwall fragment through setFragment, with 0 as the layout when no extra is given.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCOfferwallFragment;

/**
 * Hosts {@link SCOfferwallFragment} with the layout passed as "sc_extra_layout".
 */
public class SCOfferwallFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCOfferwallFragment.create(getLayout(0)));
	}
}
