/*
 * Hosts a friend-picking screen whose controller records picks in SCSelectionManager under a
 * selection key passed through create. onCreate reads and checks the key, turns on the options
 * menu and clears any old selection. The controller is built with that key and an optional filter
 * provider from a subclass hook. Save commits through the controller, and only a
 * FriendSelectionCommit event writes the selection into the activity's result intent.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;

import java.util.Set;

public class SCSelectFriendsFragment extends SCBaseFragment<ISelectFriendsController, SCSelectFriendsFragment.Callbacks> {

	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
	/**
	 * Read in onCreate; the controller and createFriendSelectionResult both depend on it, and
	 * subclasses reach it through getSelectionKey.
	 */
	private String _selKey = null;
	
	public static SCSelectFriendsFragment create(String selKey, int layout){
		final Bundle args = new Bundle();
		
		args.putString("sc_extra_sel_key_friends", selKey);
		// A layout of 0 is left out of the arguments.
		if(layout != 0)
			args.putInt("sc_extra_layout", layout);
		
		final SCSelectFriendsFragment fragment = new SCSelectFriendsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public SCSelectFriendsFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_select_contacts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_selKey = getArguments().getString("sc_extra_sel_key_friends");
		// A null or empty key is rejected at once, because the manager and the controller are
		// keyed by it.
		if(StringExtra.isNullOrEmpty(_selKey))
			throw new IllegalArgumentException("you have to pass a 'selection key' to this fragment. " +
					"Bundle key is: ExtraData.SelectContacts.EXTRA_DATA_SEL_KEY");
		
		// Needed so onCreateOptionsMenu runs and the save item is shown.
		setHasOptionsMenu(true);
		
		// Clears leftovers from an earlier use of the key; because this also runs on recreation,
		// restored screens lose earlier picks.
		SCSelectionManager.instance().clear(_selKey);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_select_contacts, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The commit only starts here; the result intent is written when the FriendSelectionCommit
		// event returns, and true consumes the item.
		if(item.getItemId() == R.id.menu_save){
			getController().commitSelection();
		}
		else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SelectContactsFragment.onMediatorEvent() - %s", event);
		switch(event.getEventType()){
			// Only the friend commit event is handled here; contact commit events fall through to
			// the base class.
			case FriendSelectionCommit:
				onSelectionCommitted((SCSelectionCommitEvent)event);
				break;
			default:
				super.onControllerEvent(event);
				break;
		
		}
	}

	protected String getSelectionKey(){
		return _selKey;
	}
	
	/**
	 * Sets RESULT_OK and the intent without finishing the activity.
	 */
	protected void onSelectionCommitted(SCSelectionCommitEvent event) {
		final Intent intent = createFriendSelectionResult();
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	
	/**
	 * Final so subclasses override the three-argument form, which also sees the selection key.
	 */
	@Override
	protected final ISelectFriendsController onCreateController(View view, SCViewDescription viewDescription) {
		return onCreateController(view, viewDescription, _selKey);
	}
	
	protected ISelectFriendsController onCreateController(View view, SCViewDescription viewDescription, String selectionKey) {
		// Null by default; a subclass returns a provider from onCreateFilterProvider, and it is
		// passed straight to the controller.
		IFilterProvider<SCFriendData, String> filterProvider = onCreateFilterProvider();
		return new SCSelectFriendsController(view, viewDescription, filterProvider, selectionKey);
	}

	protected IFilterProvider<SCFriendData, String> onCreateFilterProvider(){
		return null;
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectFriends();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Intent createFriendSelectionResult() {
		final Intent intent = new Intent();
		// A null selection yields an intent without "fc_result_selection", still returned as
		// RESULT_OK; otherwise the set becomes a String array of the same size.
		final Set<String> selection = SCSelectionManager.instance().getSelection(_selKey);
		Ln.d("fc_tmp", "SelectContactsFragment.createResult() - size: %d", selection != null ? selection.size() : 0);
		if(selection != null){
			intent.putExtra("fc_result_selection", selection.toArray(new String[selection.size()]));
		}
		return intent;
	}

}
