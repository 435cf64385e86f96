/*
 * View holder for the call-me link screen. It resolves the link label, the activate switch and the
 * share button from a root view through the view description's VD indices.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCCallMeLinkViewHolder extends SCBaseViewHolder implements ICallMeLinkViewHolder {

	/**
	 * Indices are assigned in declaration order by nextVdIndex.
	 */
	public static final int VD_TEXT_CALLME_LINK = nextVdIndex();
	public static final int VD_SWITCH_ACTIVATE = nextVdIndex();
	public static final int VD_BUTTON_SHARE = nextVdIndex();

	private final TextView _textCallMeLink;
	private final CompoundButton _switchActivate;
	private final View _buttonShare;

	/**
	 * Builds the view description from raw int arrays and then delegates to the other constructor.
	 */
	public SCCallMeLinkViewHolder(View root, int[]... vd) {
		this(root, new SCViewDescription(vd));
	}

	public SCCallMeLinkViewHolder(View root, SCViewDescription vd) {
		// Unlike the picture holders, only the description goes to the base class; no picture is
		// resolved.
		super(vd);
		_textCallMeLink = (TextView) vd.getView(root, VD_TEXT_CALLME_LINK);
		// The activate view must be a CompoundButton, or this cast throws ClassCastException.
		_switchActivate = (CompoundButton) vd.getView(root, VD_SWITCH_ACTIVATE);
		_buttonShare = vd.getView(root, VD_BUTTON_SHARE);
	}

	@Override
	public TextView getItemTextCallMeLink() {
		return _textCallMeLink;
	}

	@Override
	public CompoundButton getItemSwitchActivate() {
		return _switchActivate;
	}

	@Override
	public View getItemButtonShare() {
		return _buttonShare;
	}
}
