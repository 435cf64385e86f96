/*
 * Chooses its content once, in onCreate: either a WebView loading the given page, or a scrolled
 * vertical list of plain text rows built from the current profile. Nothing refreshes later, so a
 * profile that changes while the screen is open shows only after the screen is recreated.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.Map;

/**
 * The user's own phone numbers (DID). With a page given in "sc_extra_data_url" (the number order
 * page) that page is shown; otherwise the profile's DID number and its extensions are listed, or
 * the "no number" text when there is none.
 */
public class SCDIDActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sc_order_did_title);

		final String url = getIntent().getStringExtra(SCExtraData.DID.EXTRA_DATA_URL);
		// An empty url and an absent url both lead to the number list.
		if (!StringUtils.isEmpty(url)) {
			final WebView web = new WebView(this);
			setContentView(web);
			web.loadUrl(url);
			return;
		}

		final LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		// Having no profile at all is treated like having a profile without a number.
		final SCProfile profile = SCCoreFacade.instance().getProfile();
		if (profile != null && profile.hasDidNumber()) {
			// Empty numbers and extensions are skipped, so a profile flagged as having a number
			// but holding no text can leave the list blank.
			if (!StringUtils.isEmpty(profile.getDidNumber()))
				list.addView(createText(profile.getDidNumber()));
			if (profile.getDidExt() != null) {
				for (Map.Entry<Integer, String> ext : profile.getDidExt().entrySet()) {
					if (!StringUtils.isEmpty(ext.getValue()))
						list.addView(createText(ext.getValue()));
				}
			}
		} else {
			list.addView(createText(getString(R.string.sc_profile_did_default_text)));
		}
		final ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}

	private TextView createText(String text) {
		final TextView tv = new TextView(this);
		tv.setText(text);
		return tv;
	}
}
