/*
 * Password reset screen with a single Save action. The controller validates the input, and the
 * Save item is enabled only while that input is valid. When validity changes, the controller sends
 * InputValidityChanged, and the fragment rebuilds the menu to re-read it. Pressing Save calls the
 * controller's submit.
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
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.IForgotPassController;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassController;

public class SCForgotPassFragment extends SCBaseFragment<IForgotPassController, SCForgotPassFragment.Callbacks> {


	@SuppressWarnings("unchecked")
	public static SCForgotPassFragment create(int layoutid){
		
		Bundle args = new Bundle();
		// The layout id is stored even when it is 0.
		args.putInt("sc_extra_layout", layoutid);
		
		SCForgotPassFragment fragment = new SCForgotPassFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public static interface Callbacks extends IFragmentCallbacks {
		
	}
	
	

	public SCForgotPassFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_forgot_password;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected IForgotPassController onCreateController(View root, SCViewDescription vd) {
		return new SCForgotPassController(root, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().forgotPass();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sc_menu_forgot_pass, menu);
		
		// Without a controller, Save keeps whatever enabled state the menu resource gives it.
		if(getController() != null){
			boolean inputValid = getController().isInputValid();
			final MenuItem itemSave = menu.findItem(R.id.menu_save);
			if(itemSave != null){
				itemSave.setEnabled(inputValid);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// Only Save is handled here; any other item goes to the base class.
		if(item.getItemId() == R.id.menu_save){
			onMenuSaveClicked(item);
			result = true;
		}
		
		return result || super.onOptionsItemSelected(item);
	}
	
	
	protected void onMenuSaveClicked(MenuItem item){
		// With no controller yet, a Save click does nothing.
		if(getController() != null){
			getController().submit();
		}
	}
	
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCForgotPassFragment.onMediatorEvent() - event: %s", event.getEventType());
		switch(event.getEventType()){
			// Rebuilding the menu reruns onCreateOptionsMenu, which re-reads isInputValid to
			// enable or disable Save. This case is not passed to the base class.
			case InputValidityChanged:
				getActivity().invalidateOptionsMenu();
				break;
			default:
				// Every other event is left to the base fragment.
				super.onControllerEvent(event);
				break;
				
		}
	}
	
	
	
	
	
	
	
	
	
	
}
