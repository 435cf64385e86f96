/*
 * View holder for the in-call bar. It resolves the speaker and mic switches, the DTMF, group info
 * and hang-up buttons, and the callee, status, duration, credits and codec labels from one root
 * view. Each widget is looked up through its VD index, so the layout ids can be changed by
 * supplying a different view description. The base class handles the picture view, which the
 * decorator reads through getItemPicture.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Looks up the call bar widgets once through the view description.
 */
public class SCCallbarViewHolder extends SCBasePictureViewHolder implements ICallbarViewHolder {

	/**
	 * Indices are assigned in declaration order by nextVdIndex.
	 */
	public static final int VD_BUTTON_DTMF = nextVdIndex();
	public static final int VD_SWITCH_SPEAKER = nextVdIndex();
	public static final int VD_SWITCH_MIC = nextVdIndex();
	public static final int VD_BUTTON_GROUP_INFO = nextVdIndex();
	public static final int VD_TEXT_CALLEE = nextVdIndex();
	public static final int VD_TEXT_STATUS = nextVdIndex();
	public static final int VD_TEXT_DURATION = nextVdIndex();
	public static final int VD_TEXT_CREDITS = nextVdIndex();
	public static final int VD_TEXT_CODEC = nextVdIndex();
	public static final int VD_BUTTON_HANGUP = nextVdIndex();

	/**
	 * All fields are final and set once in the constructor; the getters below only return them.
	 */
	private final CompoundButton _switchSpeaker;
	private final CompoundButton _switchMic;
	private final View _buttonDtmf;
	private final View _buttonGroupInfo;
	private final View _buttonHangup;
	private final TextView _textCallee;
	private final TextView _textStatus;
	private final TextView _textDuration;
	private final TextView _textCredits;
	private final TextView _textCodec;

	/**
	 * Builds the view description from raw int arrays and then delegates to the other constructor.
	 */
	public SCCallbarViewHolder(View root, int[]... vd) {
		this(root, new SCViewDescription(vd));
	}

	public SCCallbarViewHolder(View root, SCViewDescription vd) {
		// The base class is given the root as well, since it resolves the picture view.
		super(root, vd);
		_buttonDtmf = vd.getView(root, VD_BUTTON_DTMF);
		// The view the description maps to must be a CompoundButton, or this cast throws
		// ClassCastException; the TextView casts below follow the same rule.
		_switchSpeaker = (CompoundButton) vd.getView(root, VD_SWITCH_SPEAKER);
		_switchMic = (CompoundButton) vd.getView(root, VD_SWITCH_MIC);
		_buttonGroupInfo = vd.getView(root, VD_BUTTON_GROUP_INFO);
		_textCallee = (TextView) vd.getView(root, VD_TEXT_CALLEE);
		_textStatus = (TextView) vd.getView(root, VD_TEXT_STATUS);
		_textDuration = (TextView) vd.getView(root, VD_TEXT_DURATION);
		_textCredits = (TextView) vd.getView(root, VD_TEXT_CREDITS);
		_textCodec = (TextView) vd.getView(root, VD_TEXT_CODEC);
		_buttonHangup = vd.getView(root, VD_BUTTON_HANGUP);
	}

	@Override
	public CompoundButton getItemSwitchSpeaker() {
		return _switchSpeaker;
	}

	@Override
	public CompoundButton getItemSwitchMic() {
		return _switchMic;
	}

	@Override
	public View getItemButtonDTMF() {
		return _buttonDtmf;
	}

	@Override
	public View getItemButtonGroupInfo() {
		return _buttonGroupInfo;
	}

	@Override
	public View getItemButtonHangup() {
		return _buttonHangup;
	}

	@Override
	public TextView getItemTextCallee() {
		return _textCallee;
	}

	@Override
	public TextView getItemTextCodec() {
		return _textCodec;
	}

	@Override
	public TextView getItemTextDuration() {
		return _textDuration;
	}

	@Override
	public TextView getItemTextCredits() {
		return _textCredits;
	}

	@Override
	public TextView getItemTextStatus() {
		return _textStatus;
	}
}
