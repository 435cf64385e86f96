/*
 * Drives the SDK's profile editor from start to finish. A signed-in user opens it through the
 * start control from a bare host activity, edits both name fields and saves through the options
 * menu. The test then reloads the profile, which proves the names were stored and not only shown.
 */
package com.belmevia.sdk.pub.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.Host;

/** The SDK's profile screen: shows the names, saves both through its menu and closes. */
@RunWith(HostRunner.class)
public class SCProfileFragmentTest {

	@Test
	public void savesTheNamesAndCloses() throws Exception {
		// signIn returns 0 on success, as every test here asserts; the account's profile starts
		// with the names Test and User, which the checks below expect.
		assertEquals(0, Host.signIn("eve@messenger.example", "pw5"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(C2CallSdk.startControl().openProfile(host, null, R.layout.sc_edit_profile, StartType.Activity));
		SCProfileFragmentActivity screen = Host.next(SCProfileFragmentActivity.class).get();
		EditText first = screen.findViewById(R.id.sc_profile_edit_firstname);
		EditText last = screen.findViewById(R.id.sc_profile_edit_lastname);
		// The fields fill after the screen opens, so wait for the last name before reading the
		// first.
		Host.await("the names shown", 10000, () -> last.getText().toString().equals("User"));
		assertEquals("Test", first.getText().toString());

		first.setText("Eve");
		last.setText("Stone");
		shadowOf(screen).clickMenuItem(R.id.menu_save);
		Host.await("saved and closed", 20000, screen::isFinishing);
		// Reads the profile anew rather than trusting the edited fields, so the asserts see what
		// was saved.
		SCProfile read = Host.reloadProfile();
		assertEquals("Eve", read.getFirstName());
		assertEquals("Stone", read.getLastName());
	}
}
