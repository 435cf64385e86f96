/*
 * Password-change screen whose save action is a menu item that is enabled only while the
 * controller reports valid input. onCreate turns on the options menu. Each menu build asks the
 * controller for isInputValid and enables or disables menu_save to match. An InputValidityChanged
 * event from the controller makes the fragment invalidate the activity menu, so the item is
 * rebuilt with the new state. All other events go to the base handler. Choosing save calls the
 * controller's save through an overridable hook.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.changepassword.controller.IChangePassController;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;

public class SCChangePassFragment extends SCBaseFragment<IChangePassController, SCChangePassFragment.Callbacks> {

	//===========================================================
	// Static
	//===========================================================
	public static SCChangePassFragment create(int layout){
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		SCChangePassFragment fragment = new SCChangePassFragment();
		fragment.setArguments(args);
		return fragment;
	}

	//===========================================================
	// Constructors
	//===========================================================
	public SCChangePassFragment()
	{
		super(Callbacks.class);
	}

	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_change_password;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected IChangePassController onCreateController(View view, SCViewDescription vd) {
		return new SCChangePassController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().changePass();

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_changepass, menu);
		// The menu can be built before the controller exists; in that case the save item keeps the
		// state set in the menu resource.
		if(getController() != null){
			
			boolean valid = getController().isInputValid();
			MenuItem item = menu.findItem(R.id.menu_save);
			// findItem returns null when the inflated menu has no menu_save item, so the enable
			// step is skipped.
			if(item != null){
				item.setEnabled(valid);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only menu_save is consumed here; every other id is passed to the superclass.
		if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Protected so a subclass can change what saving does; with no controller a click does
	 * nothing.
	 */
	protected void onMenuSaveClicked(MenuItem item) {
		if(getController() != null){
			getController().save();
		}
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "ChangePassFragment.onMediatorEvent() - event: %s", event.getEventType());
		switch(event.getEventType()){
		case InputValidityChanged:
			// Invalidating makes the activity rebuild its menu, so onCreateOptionsMenu runs again
			// and reads isInputValid afresh; for example, once input turns valid, the save item
			// becomes enabled.
			getActivity().invalidateOptionsMenu();
			break;
		default:
			super.onControllerEvent(event);
			break;
		}
	}

	//===========================================================
	// Inner and Anonymous Classes
	//===========================================================
	public static interface Callbacks extends IFragmentCallbacks {
	}

}
