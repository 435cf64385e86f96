/*
 * Sets up the ringing screen in a fixed order: it picks the default layout from the intent's video
 * flag, builds the controller over that layout, then hands the controller the call data. The data
 * comes from the live call state when present, and the intent fills in only when the state has
 * none, so the layout choice and the shown data can come from different sources.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.incomingcall.controller.IIncomingCallController;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInControllerFactory;

/**
 * The ringing screen of an incoming call: the layout passed as "sc_extra_layout" (by default
 * sc_call_in_video or sc_call_in_audio) run by the incoming-call controller. It shows the call
 * the call state holds, or else the caller in "sc_extra_incoming_call"; later changes of the call
 * state reach the controller directly.
 */
public class SCIncomingCallFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SCIncomingCallData call = getIntent().getParcelableExtra(SCExtraData.IncomingCall.EXATR_DATA_INCOMING_CALL);
		// Without an incoming-call extra, the audio layout is the default.
		final int defaultLayout = call != null && call.isVideoCall ? R.layout.sc_call_in_video : R.layout.sc_call_in_audio;

		final IIncomingCallController controller = setController(getLayout(defaultLayout),
				new SCCallInControllerFactory(getResultDispatcher()),
				C2CallSdk.instance().getVD().incomingCall());

		SCCallInData data = ServiceAccessor.getCallState().getData();
		// With no state data and no extra, setData receives null.
		if (data == null && call != null) {
			data = new SCCallInData();
			final SCFriendData friend = SCFriendManager.load(call.callerId);
			// The saved friend's display name is shown when the caller is known; otherwise the raw
			// caller id is shown.
			data.setInterlocutor(friend != null ? friend.getDisplayName() : call.callerId);
			data.setInterlocutorId(call.callerId);
			data.setUseVideo(call.isVideoCall);
		}
		controller.setData(data);
	}
}
