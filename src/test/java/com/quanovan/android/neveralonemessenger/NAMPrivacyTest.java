/*
 * Opens the privacy screen from NAMMain's profile tab and checks that its text view shows the raw
 * ppolicy resource unchanged, read as UTF-8.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import host.Host;

/** The privacy policy, opened from the profile tab. */
@RunWith(HostRunner.class)
public class NAMPrivacyTest {

	@Test
	public void privacyScreenShowsThePolicy() throws Exception {
		assertEquals(0, Host.signIn("dora@messenger.example", "pw4"));
		RuntimeEnvironment.getApplication().getSharedPreferences("nampref", Context.MODE_PRIVATE).edit()
				.putBoolean("bsetup", true).commit();
		ActivityController<NAMMain> main = Robolectric.buildActivity(NAMMain.class).setup();
		// Navigation item 2 is the profile tab; its views are inflated later, so the button is
		// awaited.
		main.get().getActionBar().setSelectedNavigationItem(2);
		Host.await("the profile tab", 10000, () -> main.get().findViewById(R.id.test_logout_button) != null);
		// Going by this test, the view with id test_logout_button is what opens NAMPrivacy.
		main.get().findViewById(R.id.test_logout_button).performClick();
		NAMPrivacy privacy = Host.next(NAMPrivacy.class).get();

		String policy;
		// try-with-resources closes the raw stream once the bytes are read.
		try (InputStream in = privacy.getResources().openRawResource(R.raw.ppolicy)) {
			policy = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String shown = ((TextView) privacy.findViewById(R.id.privacy_tv)).getText().toString();
		assertTrue(shown.startsWith("Never Alone Messenger - Privacy policy"));
		// Exact equality: the screen must show the whole file, not only the heading checked above.
		assertEquals(policy, shown);
	}
}
