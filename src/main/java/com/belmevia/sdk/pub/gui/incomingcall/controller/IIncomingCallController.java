package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

/**
 * Controller for the incoming-call screen; the three click handlers map to reject, take with audio
 * only, and take with video.
 */
public interface IIncomingCallController extends
		IPictureController<IIncomingCallViewHolder> {
	void setData(SCCallInData data);
	SCCallInData getData();
	
	void onButtonRejectClick(View view);
	void onButtonTakeAudioClick(View view);
	void onButtonTakeVideoClick(View view);
}
