/*
 * Builds the forward fragment from the layout extra and the SCCallForward Parcelable extra; an
 * absent forward reaches create as null, and setFragment adds the fragment only when none was
 * restored.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCForwardFragment;

/**
 * Hosts {@link SCForwardFragment} for the call forward in "sc_extra_data_forward" with the layout passed as "sc_extra_layout".
 */
public class SCForwardFragmentActivity extends SCBaseActivity implements SCForwardFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(SCForwardFragment.create(getLayout(0),
				(SCCallForward) getIntent().getParcelableExtra(SCExtraData.Forward.EXTRA_DATA_FORWARD)));
	}
}
