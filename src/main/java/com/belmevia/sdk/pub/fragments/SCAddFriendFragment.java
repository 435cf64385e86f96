/*
 * Builds the add-friend screen by supplying three pieces to the generic SCBaseFragment: a default
 * layout resource, a view description taken from the SDK singleton, and an SCAddFriendController
 * built over the given view. The static factory puts the caller's layout id into the argument
 * bundle. Callbacks adds nothing to IFragmentCallbacks, and its class object is handed to the base
 * constructor.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.addfriend.controller.IAddFriendController;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAddFriendFragment extends SCBaseFragment<IAddFriendController, SCAddFriendFragment.Callbacks> {
	//===========================================================
	// Static
	//===========================================================
	public static SCAddFriendFragment create(int layout){
		Bundle args = new Bundle();
		// The layout id is stored even when it is 0; the add-group factory leaves the key out in
		// that case, but this one always sets it.
		args.putInt("sc_extra_layout", layout);
		SCAddFriendFragment f = new SCAddFriendFragment();
		f.setArguments(args);
		return f;
	}

	//===========================================================
	// Constructors
	//===========================================================
	public SCAddFriendFragment(){
		// The callback type is passed as a class object because the generic parameter Callbacks
		// cannot be recovered at runtime.
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_addfriend;
	}

	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	protected SCViewDescription onCreateViewDescription(){
		return C2CallSdk.instance().getVD().addFriend();
	}
	
	@Override
	protected IAddFriendController onCreateController(View view, SCViewDescription vd){
		// A new controller is returned on every call, so no controller instance is kept between
		// calls.
		return new SCAddFriendController(view, vd);
	}
	
	//===========================================================
	// Inner and Anonymous Classes
	//===========================================================
	public static interface Callbacks extends IFragmentCallbacks {
	}
}
