/*
 * Passes the contact id, its type and the layout to the detail fragment; a missing type becomes 0
 * and a missing layout becomes 0. SCFriendsFragmentActivity.onShowContactDetail fills all three
 * extras.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCContactDetailFragment;

/**
 * Hosts {@link SCContactDetailFragment} for the contact in "sc_extra_userids" (of the type in "sc_extra_user_type") with the layout passed as "sc_extra_layout".
 */
public class SCContactDetailFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCContactDetailFragment.create(
				getIntent().getStringExtra(SCExtraData.ContactDetail.EXTRA_DATA_USERID),
				getIntent().getIntExtra(SCExtraData.ContactDetail.EXTRA_DATA_USER_TYPE, 0),
				getLayout(0)));
	}
}
