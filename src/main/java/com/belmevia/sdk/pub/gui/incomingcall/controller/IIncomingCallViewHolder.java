package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

/**
 * View holder exposing the caller text and the reject, audio and video buttons.
 */
public interface IIncomingCallViewHolder extends IPictureViewHolder {
	TextView getItemTextCaller();
	View getItemButtonReject();
	View getItemButtonTakeAudio();
	View getItemButtonTakeVideo();
}
