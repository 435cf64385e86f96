/*
 * Runs the call bar for one caller id. The factory stores the id and the layout id, and the
 * controller hook reads the id back from the arguments each time it builds an SCCallbarController.
 * The fragment is its own communication object and registers itself with the host through
 * Callbacks.onRegisterCallbarCommunictation.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFragmentCommunication;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.callbar.controller.ICallbarController;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Fragment that implements the call bar
 *
 */
public class SCCallbarFragment extends SCBaseFragment<ICallbarController, SCCallbarFragment.Callbacks> implements IFragmentCommunication {

	// =======================================================
	// Static
	// =======================================================
	
	public static SCCallbarFragment create(String callerId, int layout){
		Bundle b = new Bundle();
		b.putString("sc_extra_data_id", callerId);
		b.putInt("sc_extra_layout", layout);
		SCCallbarFragment fragment = new SCCallbarFragment();
		fragment.setArguments(b);
		return fragment;
	}
	// =======================================================
	// Constructors
	// =======================================================
	public SCCallbarFragment(){
		super(Callbacks.class);
	}
	
	// =======================================================
	// Methods for/from SuperClass/Interfaces
	// =======================================================
	@Override
	protected int getDefaultLayout(){
		return R.layout.sc_callbar;
	}

	@Override
	protected ICallbarController onCreateController(View view, SCViewDescription vd){
		// Arguments are read directly with no null check, so the fragment must be built through
		// create().
		String uuid = getArguments().getString("sc_extra_data_id");
		return new SCCallbarController(view, vd, uuid);
	}

	/**
	 * The empty body does not call super, so no base post-create steps run for this fragment.
	 */
	@Override
	protected void onControllerPostCreate(ICallbarController controller) {
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callbar();
	}
	
	@Override 
	protected IFragmentCommunication onCreateCommunication(){
		// The fragment implements IFragmentCommunication itself, so onBindCommunication passes the
		// same object to the host.
		return this;
	}
	
	@Override
	protected void onBindCommunication(Callbacks callbacks){
		callbacks.onRegisterCallbarCommunictation(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only forwards to super; onDestroy below does the same.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// =======================================================
	// Inner and Anonymous Classes
	// =======================================================
	public static interface Callbacks extends IFragmentCallbacks{
		public void onRegisterCallbarCommunictation(IFragmentCommunication communication);
	}
}
