/*
 * Default IIncomingCallHandler that picks the audio or video layout from data.isVideoCall and then
 * opens the incoming-call screen. With an Activity context it hands off to the SDK's start
 * control; with any other context it builds and starts the Intent itself.
 */
package com.belmevia.sdk.pub.call.incoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCExtraData;
import com.belmevia.sdk.pub.core.StartType;

/**
 * The SDK's default handler: opens the incoming-call screen, with the video layout for a video
 * call.
 */
public class SCIncomingCallHandler implements IIncomingCallHandler {

	@Override
	public void onIncomingCall(Context context, SCIncomingCallData data) {
		int layout = data.isVideoCall ? R.layout.sc_call_in_video : R.layout.sc_call_in_audio;
		Ln.d("fc_tmp", "SCIncomingCallHandler.onIncomingCall() - %s", data);

		// openIncomingCall takes an Activity, so this branch is used only for Activity contexts
		// and returns before the Intent path.
		if (context instanceof Activity) {
			C2CallSdk.startControl().openIncomingCall((Activity) context, null, layout, data, StartType.Activity);
			return;
		}

		// The usual case is the application context: the screen is started in a new task with the
		// extras the start control sets.
		Intent intent = new Intent(context, SCIncomingCallFragmentActivity.class);
		intent.putExtra(SCExtraData.IncomingCall.EXATR_DATA_INCOMING_CALL, data);
		intent.putExtra(SCExtraData.IncomingCall.EXTRA_DATA_LAYOUT, layout);
		intent.setAction(Intent.ACTION_VIEW);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
