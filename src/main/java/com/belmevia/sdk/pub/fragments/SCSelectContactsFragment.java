/*
 * Hosts a contact-picking screen whose controller records picks in the shared SCSelectionManager
 * under a caller-supplied selection key. create stores the key and an optional layout in the
 * arguments, onCreate reads the key back, rejects an empty one and clears any earlier selection
 * under it, and onCreateController hands the same key to the controller. Tapping the save item
 * asks the controller to commit. A FriendSelectionCommit or ContactSelectionCommit event coming
 * back makes the fragment copy the stored selection into the activity's result intent as a String
 * array.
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
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSelectionCommitEvent;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.ISelectContactsController;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsController;
import com.belmevia.sdk.pub.util.SCSelectionManager;

import java.util.Set;

public class SCSelectContactsFragment extends SCBaseFragment<ISelectContactsController, SCSelectContactsFragment.Callbacks> {

	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
	/**
	 * Null until onCreate reads it from the arguments; both the controller and the result lookup
	 * use this same key.
	 */
	private String _selKey = null;
	
	public static SCSelectContactsFragment create(String selKey, int layout){
		final Bundle args = new Bundle();
		
		// Stored under the "sc_extra_sel_key_friends" name because onCreate reads exactly that
		// name back.
		args.putString("sc_extra_sel_key_friends", selKey);
		// A layout of 0 is simply not put into the arguments.
		if(layout != 0)
			args.putInt("sc_extra_layout", layout);
		
		final SCSelectContactsFragment fragment = new SCSelectContactsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public SCSelectContactsFragment() {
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
		// A null or empty key stops creation here, since every read and write of the selection is
		// keyed by it.
		if(StringUtils.isEmpty(_selKey))
			throw new IllegalArgumentException("you have to pass a 'selection key' to this fragment. " +
					"Bundle key is: ExtraData.SelectContacts.EXTRA_DATA_SEL_KEY");
		
		// Without this, onCreateOptionsMenu is never called and the save item does not appear.
		setHasOptionsMenu(true);
		
		// Drops anything left under this key by an earlier use, so the result holds only picks
		// made here; onCreate also runs when the fragment is recreated, so a restored screen
		// starts empty too.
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
		// Save only triggers the commit; the activity result is set later, when the commit event
		// arrives in onControllerEvent, and true marks the item as handled.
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
		Ln.d("fc_tmp", "SelectContactsSFragment.onMediatorEvent() - %s", event);
		switch(event.getEventType()){
			// Both commit kinds produce the same result; every other event type goes to the base
			// class.
			case FriendSelectionCommit:
			case ContactSelectionCommit:
				onSelectionCommitted((SCSelectionCommitEvent)event);
				break;
			default:
				super.onControllerEvent(event);
				break;
		
		}
	}

	protected void onSelectionCommitted(SCSelectionCommitEvent event) {
		final Intent intent = createResult();
		// Only sets the result; finishing the activity is left to the host.
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	
	/**
	 * Final, so subclasses customise the three-argument variant, which also receives the selection
	 * key.
	 */
	@Override
	protected final ISelectContactsController onCreateController(View view, SCViewDescription viewDescription) {
		return onCreateController(view, viewDescription, _selKey);
	}
	
	protected ISelectContactsController onCreateController(View view, SCViewDescription viewDescription, String selectionKey) {
		return new SCSelectContactsController(view, viewDescription, null, selectionKey);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().selectContacts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Intent createResult() {
		final Intent intent = new Intent();
		// If the manager returns null, the intent has no "fc_result_selection" extra but is still
		// sent with RESULT_OK; a set of three ids becomes a three-element array in the set's
		// iteration order.
		final Set<String> selection = SCSelectionManager.instance().getSelection(_selKey);
		Ln.d("fc_tmp", "SelectContactsFragment.createResult() - size: %d", selection != null ? selection.size() : 0);
		if(selection != null){
			intent.putExtra("fc_result_selection", selection.toArray(new String[selection.size()]));
		}
		return intent;
	}

}
