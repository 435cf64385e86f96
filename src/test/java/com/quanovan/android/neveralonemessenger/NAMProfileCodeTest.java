/*
 * Checks the profile-code screen reached from the profile tab. A code for a number is first issued
 * and verified through the app's own NAMRegisterService. The screen must then refuse an empty code
 * and a wrong one, and accept the issued one. Accepting must finish the screen and store the code
 * under "vcode" in "nampref". Once the result is back in NAMMain, the profile text must change and
 * the same row must start no screen.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.quanovan.android.neveralonemessenger.register.NAMIRegisterResult;
import com.quanovan.android.neveralonemessenger.register.NAMRegisterService;
import com.quanovan.android.neveralonemessenger.user.NAMUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.StandIn;

/** The NAM profile code, opened from the profile tab: a wrong code is refused, a right one stored and shown. */
@RunWith(HostRunner.class)
public class NAMProfileCodeTest {

	@Test
	public void rightCodeIsStoredAndWrongOneRefused() throws Exception {
		assertEquals(0, Host.signIn("carl@messenger.example", "pw3"));
		// Runs before any screen opens, so a valid code exists to enter later.
		String code = issuedAndVerifiedCode("+4915112345678");
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("nampref", Context.MODE_PRIVATE).edit().putBoolean("bsetup", true).commit();
		ActivityController<NAMMain> main = Robolectric.buildActivity(NAMMain.class).setup();
		main.get().getActionBar().setSelectedNavigationItem(2);
		Host.await("the profile tab", 10000, () -> main.get().findViewById(R.id.profclicknam) != null);
		main.get().findViewById(R.id.profclicknam).performClick();
		NAMProfileCode screen = Host.next(NAMProfileCode.class).get();
		EditText edit = screen.findViewById(R.id.nampcodeEditText);

		screen.findViewById(R.id.nampcode_button).performClick();
		// The empty code is refused at once, with no wait.
		assertEquals("Insert code!", ShadowToast.getTextOfLatestToast());
		edit.setText("12345");
		screen.findViewById(R.id.nampcode_button).performClick();
		// The refusal arrives asynchronously, so the toast is awaited; the screen must stay open.
		Host.await("the wrong code refused", 20000, () -> "Wrong code!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		edit.setText(code);
		screen.findViewById(R.id.nampcode_button).performClick();
		Host.await("the right code accepted", 20000, screen::isFinishing);
		// Passing the result to NAMMain is what updates the profile text checked below.
		Host.returnResult(screen, main.get());
		assertEquals(code, app.getSharedPreferences("nampref", Context.MODE_PRIVATE).getString("vcode", ""));
		assertEquals("Connected to NAM", ((TextView) main.get().findViewById(R.id.profnamtxt)).getText().toString());
		// once linked, the profile tab offers no code screen any more
		main.get().findViewById(R.id.profclicknam).performClick();
		// A null next activity shows the click started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The backend issues a code to the number and the user verifies it, through the app's own backend client. */
	private static String issuedAndVerifiedCode(String number) throws Exception {
		// A separate client of the backend, used only to prepare the code.
		NAMRegisterService backend = new NAMRegisterService(RuntimeEnvironment.getApplication());
		NAMUser user = new NAMUser();
		user.m_sNumber = number;
		JSONObject[] answer = new JSONObject[1];
		// One listener serves both calls: onResult stores the JSON answer in the array the awaits
		// poll, while onResultError does nothing, so a failure leaves answer[0] null and the await
		// never finishes.
		NAMIRegisterResult listener = new NAMIRegisterResult() {
			@Override
			public void onResult(JSONObject obj) {
				answer[0] = obj;
			}

			@Override
			public void onResultError() {
			}
		};
		backend.registerUser(user, listener);
		Host.await("the code issued", 20000, () -> answer[0] != null);
		// The code comes from StandIn for this number, not from the register answer.
		String code = StandIn.lastCode(number);
		// Cleared so the next await waits for the verify answer, not the earlier register one.
		answer[0] = null;
		backend.verifyUser(user, code, listener);
		Host.await("the code verified", 20000, () -> answer[0] != null);
		// The verify answer must carry error 0.
		assertEquals(0, answer[0].getInt("error"));
		return code;
	}
}
