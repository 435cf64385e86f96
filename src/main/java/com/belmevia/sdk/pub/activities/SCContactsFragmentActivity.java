/*
 * Shows the contacts fragment through setFragment, which does not add it again after a restart; 0
 * is the layout used when no extra is passed.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCContactsFragment;

/**
 * Hosts {@link SCContactsFragment} with the layout passed as "sc_extra_layout".
 */
public class SCContactsFragmentActivity extends SCBaseActivity implements SCContactsFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCContactsFragment.create(getLayout(0)));
	}
}
