/*
 * Widgets of the call-me link screen, as looked up by the view holder from its view description.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

/**
 * The call-me link label, the activate switch and the share button.
 */
public interface ICallMeLinkViewHolder extends IViewHolder {
	TextView getItemTextCallMeLink();
	CompoundButton getItemSwitchActivate();
	View getItemButtonShare();
}
