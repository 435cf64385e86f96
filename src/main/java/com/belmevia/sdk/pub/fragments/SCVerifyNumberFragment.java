/*
 * Shows a phone-number verification screen and fills it once the controller exists.
 * onControllerPostCreate picks the number to show from the first non-empty of a saved preference,
 * the profile's own number and the device's number. It then asks SCVerifyNumberFacade for
 * verification data; when there is any it shows the PIN entry, fills in the number of SMS and
 * focuses the PIN field, otherwise it hides the PIN entry.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.facade.SCVerifyNumberFacade;
import com.belmevia.sdk.pub.fragments.core.IFragmentCallbacks;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.verifynumber.controller.IVerifyNumberController;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberController;

public class SCVerifyNumberFragment extends SCBaseFragment<IVerifyNumberController, SCVerifyNumberFragment.Callbacks> {

	public static interface Callbacks extends IFragmentCallbacks{
		
	}
	
	/**
	 * Unlike the selection fragments, the layout is stored even when res is 0.
	 */
	public static Fragment create(int res){
		final Bundle args = new Bundle();
		args.putInt("sc_extra_layout", res);
		final Fragment fragment = new SCVerifyNumberFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	public SCVerifyNumberFragment() {
		super(Callbacks.class);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_verifynumber;
	}

	@Override
	protected SCViewDescription onCreateViewDescription() {		
		return C2CallSdk.instance().getVD().verifyNumber();
	}

	@Override
	protected IVerifyNumberController onCreateController(View view, SCViewDescription viewDescription) {
		return new SCVerifyNumberController(view, viewDescription);
	}

	@Override
	protected void onControllerPostCreate(IVerifyNumberController controller) {
		Ln.d("fc_tmp", "VerifyNumberFragment.onMediatorPostCreate()");
		boolean showPinInput = true;
		// Later sources are asked only while the number is still empty, e.g. with no saved
		// preference but a profile number set, the profile number is used and the device is never
		// asked.
		String number = SettingsStore.getStringPref(controller.getContext(), R.string.key_verifynumber_saved_number, null);
		if(StringUtils.isEmpty(number)){
			number = SCProfileHandler.instance().getProfile().getOwnNumber();
		}
		if(StringUtils.isEmpty(number)){
			number = DeviceInfo.getPhoneNumber(controller.getContext());
		}
		Ln.d("fc_tmp", "VerifyNumberFragment.onMediatorPostCreate() - %s", number);
		// May still be null or empty if all three sources were empty; the controller receives it
		// either way.
		controller.setNumber(number);
		
		SCVerifyNumberFacade.VerificationData data = SCVerifyNumberFacade.instance().getVerificationData(controller.getContext());
		// Whether verification data exists is the only thing that decides if the PIN entry is
		// shown; the earlier true is always overwritten.
		showPinInput = data != null;
		if(showPinInput){
			controller.setNumberOfSMS(data.number);
			final EditText et = controller.getViewHolder().getItemEditPinCode();
			// The layout may not contain a PIN field, so focus is requested only when one is
			// found.
			if(et != null)
				et.requestFocus();
		}
		controller.onShowPinCodeInput(showPinInput);
	}
}
