/*
 * Runs the app's account flow on Robolectric activities. NAMStartUp leads to NAMRegister, which
 * after a number and sign-up leads to NAMCode; the code screen's result goes back through
 * registration to the start, which then reaches NAMMain and NAMSetup. Host.next builds the screen
 * the previous one started, and Host.returnResult passes a finishing screen's result to its
 * caller, so the test moves the flow forward by hand in the order the app would. State moves
 * through the "nampref" preferences: the first test reads the number and the SDK email from them,
 * and the second writes them so the start goes straight to the SDK sign-up.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.StandIn;

/**
 * Start, register, verify and log in: from a fresh install through the registration and code screens, the SDK's
 * sign-up and login to the main screen with the user online at the stand-in; a second start logs straight in.
 */
@RunWith(HostRunner.class)
public class AccountTest {

	@Test
	public void freshInstallRegistersVerifiesAndLogsIn() throws Exception {
		Host.standIn();
		Application app = RuntimeEnvironment.getApplication();
		NAMStartUp startUp = Robolectric.buildActivity(NAMStartUp.class).setup().get();

		// the start shows the registration screen; an empty number is refused
		NAMRegister register = Host.next(NAMRegister.class).get();
		click(register, R.id.register_button);
		assertEquals("Insert a number!", ShadowToast.getTextOfLatestToast());
		// A refused number starts no activity.
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);

		type(register, R.id.numberEditText, "5551234567");
		click(register, R.id.register_button);
		Host.await("code screen", 20000, () -> shadowOf(app).peekNextStartedActivity() != null);
		// The toast is read only after the code screen was started, so it belongs to the
		// successful sign-up.
		assertEquals("Signup Successul!", ShadowToast.getTextOfLatestToast());
		// The registration screen stored the number under "number", and the issued code is looked
		// up by that number below.
		String msisdn = prefs().getString("number", "");
		NAMCode code = Host.next(NAMCode.class).get();

		// an empty or wrong code is refused, the one the backend issued is accepted
		click(code, R.id.confirm_button);
		assertEquals("Insert code!", ShadowToast.getTextOfLatestToast());
		// The test reads the code issued to this number from StandIn instead of from the app.
		String issued = StandIn.lastCode(msisdn);
		// Picks a code sure to differ from the issued one: "1111" if the issued code is "0000",
		// otherwise "0000".
		type(code, R.id.confirmEditText, issued.equals("0000") ? "1111" : "0000");
		click(code, R.id.confirm_button);
		Host.await("wrong code answer", 20000, () -> ShadowToast.getTextOfLatestToast().equals("Wrong code"));
		// A wrong code keeps the screen open for another try.
		assertFalse(code.isFinishing());
		type(code, R.id.confirmEditText, issued);
		click(code, R.id.confirm_button);
		Host.await("code accepted", 20000, code::isFinishing);
		// The code screen's result goes to the registration screen, which must then finish and
		// pass its own result on to the start.
		Host.returnResult(code, register);
		assertTrue(register.isFinishing());
		Host.returnResult(register, startUp);

		// the SDK signs the account up and logs in: the main screen, then the nickname step it asks for
		Host.await("main screen", 60000, () -> shadowOf(app).peekNextStartedActivity() != null);
		// The SDK account's email is read back from "user" and must be known to StandIn, which
		// shows the sign-up reached the server.
		String email = prefs().getString("user", "");
		assertNotNull(StandIn.userId(email));
		NAMMain main = Host.next(NAMMain.class).get();
		// NAMSetup is started after NAMMain, so the two are taken in that order.
		NAMSetup setup = Host.next(NAMSetup.class).get();
		type(setup, R.id.unameEditText, "Alice");
		click(setup, R.id.nickname_button);
		Host.await("nickname stored", 20000, setup::isFinishing);
		Host.returnResult(setup, main);
		assertFalse(main.isFinishing());
		// A non-zero StandIn.presence means the new account is online.
		Host.await("online at the registrar", 60000, () -> StandIn.presence(StandIn.userId(email)) != 0);

		// leaving the main screen closes the start; a second start logs straight in
		main.finish();
		// The main screen's result reaching the start must make the start finish.
		Host.returnResult(main, startUp);
		assertTrue(startUp.isFinishing());
		// A new start with the stored account must open only NAMMain; the null check after it
		// shows nothing else was queued.
		Robolectric.buildActivity(NAMStartUp.class).setup();
		Host.await("main screen again", 60000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Host.next(NAMMain.class);
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);
	}

	@Test
	public void failedSignUpTellsTheUserAndClosesTheStart() throws Exception {
		// Creates the account whose email the preferences name below, so the SDK sign-up meets an
		// address already in use.
		Host.peer("taken@messenger.example", "Taken");
		// The start's sign-up goes through the SDK service, so the test waits for that binding
		// first.
		Host.await("service connected", 20000, () -> com.belmevia.sdk.pub.facade.SCCoreFacade.instance().isConnectedToService());
		RuntimeEnvironment.getApplication().getSharedPreferences("general", Context.MODE_PRIVATE).edit()
				.putBoolean("firsttime", false).commit();
		// the number is verified, but the SDK account's email is in use with another password
		prefs().edit().putInt("register", 2).putString("user", "taken@messenger.example").putString("pass", "other")
				.putBoolean("bregister", false).commit();
		// With register=2, a stored user and pass, and bregister false, the start goes straight to
		// the SDK sign-up; that fails on the taken address, so the start must close with the error
		// toast.
		NAMStartUp startUp = Robolectric.buildActivity(NAMStartUp.class).setup().get();
		Host.await("the start closed", 60000, startUp::isFinishing);
		assertEquals("Registration error!", ShadowToast.getTextOfLatestToast());
	}

	private static android.content.SharedPreferences prefs() {
		// The app keeps its account state in the private "nampref" file, and the tests read and
		// write it here directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("nampref", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
