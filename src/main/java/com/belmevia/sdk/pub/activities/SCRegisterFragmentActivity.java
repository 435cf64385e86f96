/*
 * The registration data goes to the controller factory rather than to a later setData, so it is
 * already there when the controller is created; an absent extra reaches the factory as null. The
 * returned controller is not kept here because the base class holds it.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterControllerFactory;

/**
 * The registration form: the layout passed as "sc_extra_layout" (sc_register) run by the register
 * controller, prefilled from the data in "sc_extra_data_registration" if any.
 */
public class SCRegisterFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SCRegistrationData data = getIntent().getParcelableExtra(SCExtraData.Register.EXTRA_DATA_REGISTRATION);
		setController(getLayout(R.layout.sc_register),
				new SCRegisterControllerFactory(getResultDispatcher(), data),
				C2CallSdk.instance().getVD().register());
	}
}
