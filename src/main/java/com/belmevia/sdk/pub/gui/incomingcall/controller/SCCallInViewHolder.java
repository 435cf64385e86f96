package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallInViewHolder extends SCBasePictureViewHolder implements
		IIncomingCallViewHolder {
	/**
	 * Indices come from a shared counter, so their order here fixes each value; reordering changes
	 * which view each index resolves to.
	 */
	public static final int VD_TEXT_CALLER 		= nextVdIndex();
	public static final int VD_BUTTON_REJECT 	= nextVdIndex();
	public static final int VD_BUTTON_TAKE_AUDIO = nextVdIndex();
	public static final int VD_BUTTON_TAKE_VIDEO = nextVdIndex();
	
	private final View _buttonReject;
	private final View _buttonTakeAudio;
	private final View _buttonTakeVideo;
	private final TextView _textCaller;
	public SCCallInViewHolder(View rootView, SCViewDescription vd) {
		super(rootView, vd);
		// The cast requires the caller view in the layout to be a TextView.
		_textCaller 	= (TextView)vd.getView(rootView, VD_TEXT_CALLER);
		// The buttons are looked up once at construction and kept final, so a re-inflated layout
		// needs a new holder.
		_buttonReject 	= vd.getView(rootView, VD_BUTTON_REJECT);
		_buttonTakeAudio = vd.getView(rootView, VD_BUTTON_TAKE_AUDIO);
		_buttonTakeVideo = vd.getView(rootView, VD_BUTTON_TAKE_VIDEO);
	}
	@Override
	public TextView getItemTextCaller() {
		return _textCaller;
	}
	@Override
	public View getItemButtonReject() {
		return _buttonReject;
	}
	@Override
	public View getItemButtonTakeAudio() {
		return _buttonTakeAudio;
	}
	@Override
	public View getItemButtonTakeVideo() {
		return _buttonTakeVideo;
	}

}
