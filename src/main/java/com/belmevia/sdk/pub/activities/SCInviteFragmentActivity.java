/*
 * Creates the invite controller over the chosen layout through setController, which also makes
 * this screen its request listener, and then passes it the invitation extra.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.gui.invite.controller.IInviteController;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteControllerFactory;

/**
 * The invite form: the layout passed as "sc_extra_layout" (sc_invite) run by the invite
 * controller, prefilled with the invitation in "sc_extra_data_invitation" if any.
 */
public class SCInviteFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IInviteController controller = setController(getLayout(R.layout.sc_invite),
				new SCInviteControllerFactory(getResultDispatcher()),
				C2CallSdk.instance().getVD().invite());
		// setData runs after the controller's onCreate, which setController has already called,
		// and it gets null when no invitation was passed.
		controller.setData((SCInvitation) getIntent().getParcelableExtra(SCExtraData.Invite.EXTRA_DATA_INVITATION));
	}
}
