/*
 * Checks the first-run nickname step end to end: after a sign-in, starting NAMMain launches
 * NAMSetup, which refuses an empty nickname with a toast. Given a nickname, NAMSetup finishes with
 * RESULT_OK and data "SETUPOK", sets "bsetup" in the "nampref" preferences and saves the nickname
 * as the profile's first name. That result is then handed back to NAMMain, which must stay open.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** The nickname step that NAMMain opens until the setup is done. */
@RunWith(HostRunner.class)
public class NAMSetupTest {

	@Test
	public void nicknameIsSavedAndTheStepReturnsSetupOk() throws Exception {
		assertEquals(0, Host.signIn("bob@messenger.example", "pw2"));
		ActivityController<NAMMain> main = Robolectric.buildActivity(NAMMain.class).setup();
		// Host.next builds the activity NAMMain started last, so this line fails if NAMMain did
		// not launch the setup step.
		NAMSetup setup = Host.next(NAMSetup.class).get();
		EditText nick = setup.findViewById(R.id.unameEditText);

		// an empty nickname is refused
		setup.findViewById(R.id.nickname_button).performClick();
		assertEquals("Insert nickname!", ShadowToast.getTextOfLatestToast());
		assertFalse(setup.isFinishing());

		nick.setText("Bobby");
		setup.findViewById(R.id.nickname_button).performClick();
		// Saving is asynchronous, so the main looper runs until the activity finishes instead of
		// the result being checked at once.
		Host.await("the step done", 20000, setup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals("SETUPOK", shadowOf(setup).getResultIntent().getData().toString());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("nampref", Context.MODE_PRIVATE)
				.getBoolean("bsetup", false));
		// The result goes back to the exact request NAMMain started for a result, as Android would
		// deliver it.
		Host.returnResult(setup, main.get());
		assertFalse(main.get().isFinishing());

		// the stand-in holds the nickname
		assertEquals("Bobby", Host.reloadProfile().getFirstName());
	}
}
