/*
 * Shows the add-friend fragment through setFragment, which does not add it again after a restart;
 * 0 is the layout used when no extra is passed.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCAddFriendFragment;

/**
 * Hosts {@link SCAddFriendFragment} with the layout passed as "sc_extra_layout".
 */
public class SCAddFriendFragmentActivity extends SCBaseActivity implements SCAddFriendFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCAddFriendFragment.create(getLayout(0)));
	}
}
