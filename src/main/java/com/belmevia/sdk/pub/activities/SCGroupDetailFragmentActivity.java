/*
 * Builds the group detail fragment from the SCFriendGroup Parcelable extra and from the layout
 * extra, which is 0 when absent. setFragment skips adding it when a fragment was restored after a
 * restart.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCGroupDetailFragment;

/**
 * Hosts {@link SCGroupDetailFragment} for the group in "sc_extra_data_group" with the layout passed as "sc_extra_layout".
 */
public class SCGroupDetailFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCGroupDetailFragment.create(
				(SCFriendGroup) getIntent().getParcelableExtra(SCExtraData.GroupDetail.EXTRA_DATA_GROUP),
				getLayout(0)));
	}
}
