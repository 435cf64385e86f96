/*
 * Dialpad screen built from SCDialpadController and the dialpad view description. create puts a
 * number and a layout id into the arguments; this class itself only stores the number.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;

public class SCDialpadFragment extends SCBaseFragment<IDialpadController, NoCallbacks<IDialpadController>> {


	/**
	 * Argument key under which create stores the number. It is public, so other code can read the
	 * same entry.
	 */
	public static final String EXTRA_DATA_NUMBER = "fc_extra_data_number";
	
	
	public static SCDialpadFragment create(final String number, final int layoutId){
		Bundle args = new Bundle();
		args.putString(EXTRA_DATA_NUMBER, number);
		// The layout id is stored even when it is 0.
		args.putInt("sc_extra_layout", layoutId);
		
		SCDialpadFragment fragment = new SCDialpadFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_dialpad;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected IDialpadController onCreateController(View root, SCViewDescription vd) {
		return new SCDialpadController(root, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().dialpad();
	}


}
