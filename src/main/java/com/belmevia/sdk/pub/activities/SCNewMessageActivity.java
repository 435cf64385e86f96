/*
 * Builds the new-message controller with this screen as the factory's second argument and, through
 * setController, as the request listener; the board screen passes null to the factory instead. The
 * contact extra is read as a Serializable SCFriendData.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageControllerFactory;

/**
 * Writes one message (or SMS to a number) to the contact in "sc_extra_contact": the layout passed
 * as "sc_extra_layout" (sc_new_message) run by the new-message controller. The screen closes once
 * the message is sent.
 */
public class SCNewMessageActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final INewMessageController controller = setController(getLayout(R.layout.sc_new_message),
				new SCNewMessageControllerFactory(getResultDispatcher(), this),
				C2CallSdk.instance().getVD().newMessage());
		final SCFriendData contact = (SCFriendData) getIntent().getSerializableExtra(SCExtraData.NewMessage.EXTRA_DATA_CONTACT);
		// Without a contact, setData is never called, and the controller keeps the state it was
		// created with.
		if (contact != null) {
			controller.setData(contact);
		}
	}
}
