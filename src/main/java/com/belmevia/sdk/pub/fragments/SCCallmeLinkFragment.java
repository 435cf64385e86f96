/*
 * Shows a call-me link screen only while the affiliate manager grants the call-me-link feature.
 * The feature is checked twice: create() returns null when it is missing, and onCreate finishes
 * the host activity when it is missing at that point. The parcelable link is read in onCreate and
 * handed to the controller in the post-create hook, which also invalidates the activity's options
 * menu. The callbacks type is NoCallbacks, and no explicit constructor is declared.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.NoCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallmeLinkFragment extends SCBaseFragment<ICallMeLinkController, NoCallbacks<ICallMeLinkController>> {
	//===========================================================
	// Fields
	//===========================================================
	private SCCallMeLink _data;
	//===========================================================
	// Static
	//===========================================================

	public static SCCallmeLinkFragment create(int layout, SCCallMeLink callmeLink){
		Ln.d("fc_tmp", "SCCallmeLinkFragment.create() - callmeLink: %s", callmeLink);
		// Callers must handle a null result, because no fragment is built when the feature is
		// unavailable.
		if(!AffiliateManager.getInstance().requireFeature(AppUse.USE_CALLMELINK)){
			return null;
		}
		Bundle args = new Bundle();
		args.putParcelable("sc_etxra_data_callme_link", callmeLink);
		args.putInt("sc_extra_layout", layout);
		SCCallmeLinkFragment f = new SCCallmeLinkFragment();
		f.setArguments(args);
		return f;
	}
	
	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_callmelink;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!AffiliateManager.getInstance().requireFeature(AppUse.USE_CALLMELINK)){
			// finish() does not end this method, so the parcelable below is still read.
			getActivity().finish();
		}
		
		_data = getArguments().getParcelable("sc_etxra_data_callme_link");
	}
	@Override
	protected ICallMeLinkController onCreateController(View view, SCViewDescription vd) {
		return new SCCallMeLinkController(view, vd);
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().callMeLink();
	}

	@Override
	protected void onControllerPostCreate(ICallMeLinkController controller){
		super.onControllerPostCreate(controller);
		// _data was read in onCreate; if the arguments lacked the link, the controller receives
		// null.
		controller.setData(_data);
		// Rebuilds the activity's menu once the controller holds the link data.
		this.getActivity().invalidateOptionsMenu();
	}

}
