/*
 * Contacts list screen whose action bar offers an add-contact item. The controller is an
 * SCContactsController with the default filter provider from SCContactsFactory. The view
 * description comes from C2CallSdk. Choosing the add item hands the request to a system contacts
 * app, if one is installed.
 */
package com.belmevia.sdk.pub.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.IntentUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsController;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public class SCContactsFragment extends SCBaseFragment<IContactsController, SCContactsFragment.Callbacks> {


	/**
	 * The layout key is omitted when layoutid is 0.
	 */
	@SuppressWarnings("unchecked")
	public static SCContactsFragment create(int layoutid){
		
		Bundle args = new Bundle();
		if(layoutid != 0)
			args.putInt("sc_extra_layout", layoutid);
		
		SCContactsFragment fragment = new SCContactsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
	
	

	/**
	 * Passes the Callbacks interface type to the base fragment.
	 */
	public SCContactsFragment() {
		super(Callbacks.class);
	}



	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_contacts;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_contacts, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if(item.getItemId() == R.id.menu_add_contact){
			onAddContact();
			result = true;
		}
		// The base class is consulted only when the add item did not handle the click.
		result = result || super.onOptionsItemSelected(item);
		
		return result;
	}
	
	
	protected void onAddContact(){
		// Asks a contacts app to open an editor for a new contact. The resolve check comes first
		// because startActivity throws ActivityNotFoundException when no app matches. Without a
		// matching app, the click silently does nothing.
		Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
		addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		if(IntentUtils.canResolveIntent(getActivity(), addContactIntent))
			getActivity().startActivity(addContactIntent);

	}


	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Logs the event, then leaves all handling to the base fragment.
		Ln.d("fc_tmp", "SelectContactsSFragment.onMediatorEvent() - %s", event);
		super.onControllerEvent(event);
	}


	@Override
	protected IContactsController onCreateController(View root, SCViewDescription viewDescription) {
		return new SCContactsController(root, viewDescription, SCContactsFactory.DEFAULT_FILTER_PROVIDER);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.vd().contacts();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	
}
