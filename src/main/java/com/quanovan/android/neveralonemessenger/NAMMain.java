/*
 * Hosts the main screen: four action bar tabs, each swapping one of four fragments created in
 * onCreate into the container, plus start methods the fragments call to open SDK screens, app
 * screens or background jobs. Preferences are read from "nampref" once at creation and written
 * back when the profile code screen returns. The setup flag in them decides whether the nickname
 * step starts. Results of started screens are routed by request code, and any other code goes to
 * the fragment currently in the container.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.quanovan.android.neveralonemessenger.fragments.NAMBoardFrag;
import com.quanovan.android.neveralonemessenger.fragments.NAMFriendsFrag;
import com.quanovan.android.neveralonemessenger.fragments.NAMProfileFrag;
import com.quanovan.android.neveralonemessenger.fragments.NAMTester;

/**
 * Main screen after login: action bar tabs for chats, friends, profile and the tester's buttons,
 * each shown in the container. Its fragments open the other screens through the start methods
 * here. The nickname step (NAMSetup) opens first while the stored setup flag is false.
 */
public class NAMMain extends Activity implements ActionBar.TabListener, ILoaderHandlerContext {

	/**
	 * The SDK's shared core facade, fetched once when the class loads; the lifecycle methods below
	 * call SCCoreFacade.instance() directly.
	 */
	public static SCCoreFacade __facade = SCCoreFacade.instance();

	// Request codes: 12343 nickname setup, 12341 NAM profile code.
	private static final int REQUEST_SETUP = 12343;
	private static final int REQUEST_PROFILE_CODE = 12341;

	protected NAMPreferences m_Preferences = null;

	/**
	 * The same instances are swapped in on every tab switch, so fields they hold persist across
	 * switches for the life of the activity.
	 */
	NAMBoardFrag m_BoardFrag = null;
	NAMFriendsFrag m_FriendsFrag = null;
	NAMProfileFrag m_ProfileFrag = null;
	NAMTester m_TesterFrag = null;

	@Override
	protected void onResume() {
		super.onResume();
		// As in NAMStartUp: services run only while this activity is in the foreground.
		SCCoreFacade.instance().startServices(this);
		// the chats tab shows what came and went while another screen was in front
		if (m_BoardFrag.getView() != null)
			m_BoardFrag.refreshListData();
	}

	@Override
	protected void onPause() {
		SCCoreFacade.instance().stopServices(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nammain);

		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences = new NAMPreferences();
		// Loaded before the tabs are added and before the setup check below, which reads the
		// stored flag.
		m_Preferences.readSettings(prefs_data);

		m_BoardFrag = new NAMBoardFrag();
		m_FriendsFrag = new NAMFriendsFrag();
		m_ProfileFrag = new NAMProfileFrag();
		m_TesterFrag = new NAMTester();

		// Adding the first tab selects it, which shows the chats.
		final ActionBar actionBar = getActionBar();
		// Tab positions 0 to 3 follow the order of the addTab calls and map to fragments in
		// onTabSelected; reordering or adding tabs must change that switch too.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Chats").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Friends").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Profile").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Test").setTabListener(this));

		// While the stored setup flag is false, the nickname screen opens on top every time this
		// activity is created.
		if (!m_Preferences.toUser().m_bIsSetup) {
			Intent intent = new Intent(this, NAMSetup.class);
			startActivityForResult(intent, REQUEST_SETUP);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment frag;
		// Position 0 and any unexpected position fall through to the chats fragment.
		switch (tab.getPosition()) {
		case 1:
			frag = m_FriendsFrag;
			break;
		case 2:
			frag = m_ProfileFrag;
			break;
		case 3:
			frag = m_TesterFrag;
			break;
		default:
			frag = m_BoardFrag;
			break;
		}
		// Replacing rather than adding keeps exactly one fragment in the container; the action bar
		// commits ft, so it is not committed here.
		ft.replace(R.id.container, frag);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PROFILE_CODE) {
			// NAMProfileCode returns the accepted code as the data Uri.
			if (resultCode == RESULT_OK) {
				SharedPreferences prefs_data = getSharedPreferences("nampref",
						Context.MODE_PRIVATE);
				// The code is written to preferences before refreshPrefs, so the profile fragment
				// reloads the new value; data and its Uri must be non-null with RESULT_OK.
				m_Preferences.setVCode(prefs_data, data.getData().toString());
				m_ProfileFrag.refreshPrefs();
				m_ProfileFrag.hideVCode();
			}
		}
		else if (requestCode == REQUEST_SETUP) {
			// Leaving the nickname step closes the app, as NAMStartUp does for 12343.
			if (resultCode == RESULT_CANCELED)
				finish();
		}
		else {
			// Results of screens started for the shown fragment go to that fragment.
			Fragment frag = getFragmentManager().findFragmentById(R.id.container);
			// Null when the container is empty, and the result is then dropped.
			if (frag != null)
				frag.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The whole board, all conversations.
	 */
	public void startBoard() {
		C2CallSdk.startControl().openBoard(this, null, R.layout.sc_board, null, StartType.Activity);
	}

	/**
	 * The conversation with one friend, in the app's chat screen.
	 */
	public void startBoardWithFriend(SCFriendData i_Friend) {
		Intent intent = new Intent(this, ChatOverviewActivity.class);
		// These extra keys must match the ones ChatOverviewActivity reads: the board layout and
		// the friend's id.
		intent.putExtra("sc_extra_layout", R.layout.sc_board);
		intent.putExtra("sc_extra_userid", i_Friend.getId());
		startActivity(intent);
	}

	/**
	 * Deletes the call and chat history with the friend, locally and on the server, then reloads
	 * the chat list.
	 */
	public void deleteFriendData(String id) {
		new AsyncTask<String, Void, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				// Runs off the UI thread; its Integer result is not used, and only completion
				// matters.
				return BoardDeleteHandler.instance().clearHistory(params[0]);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// onPostExecute runs on the UI thread after the clear finishes, so the reloaded
				// list no longer shows the deleted history.
				m_BoardFrag.refreshListData();
			}
		}.execute(id);
	}

	public void startFriends() {
		C2CallSdk.startControl().openFriends(this, null, R.layout.sc_friends, StartType.Activity);
	}

	public void startAddFriends() {
		C2CallSdk.startControl().openAddFriend(this, null, R.layout.sc_addfriend, StartType.Activity);
	}

	public void startNamProfileCode() {
		Intent intent = new Intent(this, NAMProfileCode.class);
		// The result comes back in onActivityResult under REQUEST_PROFILE_CODE.
		startActivityForResult(intent, REQUEST_PROFILE_CODE);
	}

	/**
	 * There is no Facebook sign-in of our own: the profile takes the signed-in Facebook user
	 * (com.facebook.Profile), and shows an error when there is none.
	 */
	public void startFBLogin() {
		m_ProfileFrag.updateFromFB();
	}

	public void startPrivacy() {
		Intent intent = new Intent(this, NAMPrivacy.class);
		startActivity(intent);
	}

	/** The tabs' list controllers load their cursors with this activity's loader manager. */
	@Override
	public Context getLoaderContext() {
		return this;
	}
}
