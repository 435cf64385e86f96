/*
 * Accessors through which the call bar controller reaches its widgets. There are two toggles bound
 * to the speaker and mic handlers, three buttons for DTMF, group info and hangup, and text views
 * for callee, codec, duration, credits and status.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IPictureViewHolder;

public interface ICallbarViewHolder extends IPictureViewHolder{
	public CompoundButton getItemSwitchSpeaker();
	public CompoundButton getItemSwitchMic();
	public View getItemButtonDTMF();
	public View getItemButtonGroupInfo();
	public View getItemButtonHangup();
	public TextView getItemTextCallee();
	public TextView getItemTextCodec();
	public TextView getItemTextDuration();
	public TextView getItemTextCredits();
	public TextView getItemTextStatus();
}
