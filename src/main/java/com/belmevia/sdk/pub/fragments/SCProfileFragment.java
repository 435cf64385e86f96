/*
 * Profile editing fragment: it builds a profile controller from the SDK's profile view description
 * and inflates a menu with a save item. Selecting that item reaches onMenuSaveClicked, which
 * forwards to the controller. Subclasses can override onMenuSaveClicked to change what saving
 * does.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;

/**
 * Profile screen with a save item in the options menu; a successful save sends a finish event to
 * the host.
 */
public class SCProfileFragment extends SCBaseFragment<IProfileController, SCProfileFragment.Callbacks> {

	/**
	 * Stores the layout resource in the arguments under "sc_extra_layout".
	 */
	public static SCProfileFragment create(int layout){
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		SCProfileFragment fragment = new SCProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public SCProfileFragment() {
		// Hands the callbacks interface to the base class.
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_edit_profile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is never called and no save item
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	protected IProfileController onCreateController(View view, SCViewDescription vd) {
		return new SCProfileController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().profile();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_profile, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the save item is handled here; every other item goes to the base class.
		if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onMenuSaveClicked(MenuItem item) {
		// Save does nothing while no controller exists.
		if(getController() != null){
			getController().save(true);
		}
	}

	/**
	 * Adds nothing to IFragmentCallbacks; the type exists so the fragment has its own callbacks.
	 */
	public static interface Callbacks extends IFragmentCallbacks {
	}
}
