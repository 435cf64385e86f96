/*
 * Offer wall fragment: it builds the list controller from the SDK's offer wall view description
 * and gives it the item layout, the item view description and an item controller factory.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwall.controller.IOfferwallController;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallController;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemControllerFactory;

/**
 * Offer wall screen; the rows open their offers themselves, so the host needs no callbacks.
 */
public class SCOfferwallFragment extends SCBaseFragment<IOfferwallController, NoCallbacks<IOfferwallController>> {

	/**
	 * Stores the layout resource in the arguments under "sc_extra_layout", next to the default
	 * that getDefaultLayout gives.
	 */
	public static SCOfferwallFragment create(int layout){
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		SCOfferwallFragment fragment = new SCOfferwallFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_offerwall;
	}

	/**
	 * Rows use the SDK's offer wall item layout and view description.
	 */
	@Override
	protected IOfferwallController onCreateController(View view, SCViewDescription vd) {
		// The item controller factory gets no activity result dispatcher.
		return new SCOfferwallController(view, vd,
				R.layout.sc_offerwall_listitem,
				C2CallSdk.instance().getVD().offerwallListItem(),
				new SCOfferwallItemControllerFactory(null));
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().offerwall();
	}
}
