/*
 * Holds the call, video and message button views of a call list item, each found once through the
 * view description by its index.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemCallViewHolder extends SCBoardListItemBaseViewHolder implements IBoardListItemCallViewHolder {

	/**
	 * Each index comes from nextVdIndex when the class is initialized, in declaration order, and
	 * selects an entry of the view description.
	 */
	public static int VD_BUTTON_CALL		= nextVdIndex();
	public static int VD_BUTTON_VIDEO		= nextVdIndex();
	public static int VD_BUTTON_MESSAGE	= nextVdIndex();
	

	public View _buttonCall;
	public View _buttonVideo;
	public View _buttonMessage;

	/**
	 * Wraps the raw index arrays in an SCViewDescription and delegates.
	 */
	public SCBoardListItemCallViewHolder(View v, int[]... vds) {
		this(v, new SCViewDescription(vds));
	}
	
	public SCBoardListItemCallViewHolder(View view, SCViewDescription description) {
		super(view, description);
		_buttonCall=  description.getView(view, VD_BUTTON_CALL);
		_buttonVideo = description.getView(view, VD_BUTTON_VIDEO);
		_buttonMessage = description.getView(view, VD_BUTTON_MESSAGE);
	}

	@Override
	public View getButtonCall() {
		return _buttonCall;
	}

	@Override
	public View getButtonVideo() {
		return _buttonVideo;
	}

	@Override
	public View getButtonMessage() {
		return _buttonMessage;
	}
}
