/*
 * Builds the selection fragment from the key extra (null when absent) and the layout extra (0 when
 * absent); setFragment adds it only when no fragment was restored into the content frame.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCSelectContactsFragment;

/**
 * Hosts {@link SCSelectContactsFragment} for the selection key in "sc_extra_sel_key_friends"; the fragment sets the selection as this screen's result.
 */
public class SCSelectContactsFragmentActivity extends SCBaseActivity implements SCSelectContactsFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCSelectContactsFragment.create(
				getIntent().getStringExtra(SCExtraData.SelectFriends.EXTRA_DATA_SEL_KEY), getLayout(0)));
	}
}
