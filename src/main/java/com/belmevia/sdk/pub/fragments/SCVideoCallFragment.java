/*
 * Shows the video call screen by giving the base fragment a layout, the view description for video
 * calls and an SCVideoCallController; this file adds no other behaviour.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallController;

public class SCVideoCallFragment extends SCBaseFragment<IVideoCallController, SCVideoCallFragment.Callbacks> {

	
	/**
	 * The layout id is always put in the arguments, even when it is 0.
	 */
	public static SCVideoCallFragment create(int res){
		final Bundle args = new Bundle();
		args.putInt("sc_extra_layout", res);
		final SCVideoCallFragment fragment = new SCVideoCallFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_videocall;
	}

	public static interface Callbacks extends IFragmentCallbacks{
		
	}

	/**
	 * The base class receives the Callbacks interface type here.
	 */
	public SCVideoCallFragment() {
		super(Callbacks.class);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().videoCall();
	}


	@Override
	protected IVideoCallController onCreateController(View view, SCViewDescription viewDescription) {
		// The controller is built only from the view and its description; no fragment arguments
		// are passed to it.
		return new SCVideoCallController(view, viewDescription);
	}

}
