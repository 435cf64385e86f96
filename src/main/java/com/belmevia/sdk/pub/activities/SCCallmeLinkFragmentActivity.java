/*
 * Unlike the other hosting screens, this one can get null from the fragment factory, and it then
 * finishes inside onCreate without adding anything. The link arrives as a Parcelable extra and is
 * cast to SCCallMeLink.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.fragments.SCCallmeLinkFragment;

/**
 * Hosts {@link SCCallmeLinkFragment} for the link in "sc_etxra_data_callme_link" with the layout passed as "sc_extra_layout";
 * closes at once when the app may not use call-me links.
 */
public class SCCallmeLinkFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SCCallmeLinkFragment fragment = SCCallmeLinkFragment.create(getLayout(0),
				(SCCallMeLink) getIntent().getParcelableExtra(SCExtraData.CallmeLink.EXTRA_DATA_CALLME_LINK));
		// none when the affiliate's app has no call-me links
		if (fragment == null) {
			// The return skips setFragment for the null fragment.
			finish();
			return;
		}
		setFragment(fragment);
	}
}
