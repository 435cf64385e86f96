/*
 * Passes the number extra (null when absent) and the layout extra (0 when absent) to the dialpad
 * fragment; the number key is defined by SCDialpadFragment rather than by SCExtraData.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCDialpadFragment;

/**
 * Hosts {@link SCDialpadFragment} with the layout passed as "sc_extra_layout" and the number passed as "fc_extra_data_number", if any.
 */
public class SCDialpadFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCDialpadFragment.create(getIntent().getStringExtra(SCDialpadFragment.EXTRA_DATA_NUMBER), getLayout(0)));
	}
}
