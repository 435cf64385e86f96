/*
 * Builds the call bar fragment from the partner id and layout extras, letting setFragment skip it
 * after a restart. It keeps the communication the fragment registers, so onBackPressed asks that
 * communication first.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCCallbarFragment;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;

/**
 * The running call's screen: hosts {@link SCCallbarFragment} for the call partner in
 * "sc_extra_data_id" with the layout passed as "sc_extra_layout".
 */
public class SCCallbarFragmentActivity extends SCBaseActivity implements SCCallbarFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCCallbarFragment.create(getIntent().getStringExtra(SCExtraData.Callbar.EXTRA_DATA_ID), getLayout(0)));
	}

	@Override
	public void onRegisterCallbarCommunictation(IFragmentCommunication communication) {
		setCommunication(communication);
	}
}
