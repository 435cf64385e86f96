/*
 * Signs in and marks setup as done so NAMMain skips the nickname step. It then checks that the
 * fourth tab, labelled "Test", has a chats button that starts SCBoardFragmentActivity with the
 * sc_board layout, no user id and its board list in place.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.HostRunner;

/**
 * The main screen's fourth tab, NAMTester: its chats button opens the whole board (its friends and add-friend buttons
 * are pressed by the tests of those screens).
 */
@RunWith(HostRunner.class)
public class NAMTesterTest {

	@Test
	public void fourthTabOpensTheWholeBoard() throws Exception {
		assertEquals(0, Host.signIn("tess@example.org", "secret1"));
		RuntimeEnvironment.getApplication().getSharedPreferences("nampref", Context.MODE_PRIVATE).edit()
				.putBoolean("bsetup", true).commit();
		NAMMain main = Robolectric.buildActivity(NAMMain.class).setup().get();
		assertEquals("Test", main.getActionBar().getTabAt(3).getText());
		Host.testerButton(main, R.id.test_chat_button);
		// Host.next checks the started class and builds the board from the app's own intent, so
		// the extras read below are the ones the tab put in.
		SCBoardFragmentActivity board = Host.next(SCBoardFragmentActivity.class).get();
		// The default of 0 makes a missing layout extra fail the comparison.
		assertEquals(R.layout.sc_board, board.getIntent().getIntExtra("sc_extra_layout", 0));
		assertNull("no friend chosen: all conversations", board.getIntent().getStringExtra("sc_extra_userid"));
		assertNotNull("the board's list", board.findViewById(R.id.sc_board_list));
	}
}
