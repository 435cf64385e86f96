/*
 * Builds the add-group fragment from the selection key and layout extras; a missing key reaches
 * create as null and a missing layout as 0, and setFragment keeps a restored fragment instead of
 * adding another.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCAddGroupFragment;
import com.belmevia.sdk.pub.fragments.SCSelectFriendsFragment;

/**
 * Hosts {@link SCAddGroupFragment} for the member selection key in "sc_extra_sel_key_friends".
 */
public class SCAddGroupFragmentActivity extends SCBaseActivity implements SCSelectFriendsFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCAddGroupFragment.create(
				getIntent().getStringExtra(SCExtraData.SelectFriends.EXTRA_DATA_SEL_KEY), getLayout(0)));
	}
}
