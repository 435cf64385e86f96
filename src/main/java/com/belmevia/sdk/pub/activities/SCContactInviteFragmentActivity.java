/*
 * Builds the contact-invite fragment from the contacts selection key and layout extras; an absent
 * key arrives as null and an absent layout as 0, and setFragment leaves a restored fragment in
 * place.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCContactInviteFragment;
import com.belmevia.sdk.pub.fragments.SCSelectContactsFragment;

/**
 * Hosts {@link SCContactInviteFragment} for the contact selection key in "sc_extra_sel_key_contacts".
 */
public class SCContactInviteFragmentActivity extends SCBaseActivity implements SCSelectContactsFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCContactInviteFragment.create(
				getIntent().getStringExtra(SCExtraData.SelectContacts.EXTRA_DATA_SEL_KEY), getLayout(0)));
	}
}
