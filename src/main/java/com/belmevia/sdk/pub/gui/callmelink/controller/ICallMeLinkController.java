/*
 * Controller contract for the call-me link screen. It holds the link data and receives the switch
 * and share button events that its implementation binds to the view holder.
 */
package com.belmevia.sdk.pub.gui.callmelink.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * Controller of the call-me link screen: shows the link, switches it on or off and shares it.
 */
public interface ICallMeLinkController extends IController<ICallMeLinkViewHolder> {

	/**
	 * Null until setData has been called with a link.
	 */
	SCCallMeLink getData();
	/**
	 * Setting new data re-runs the decorator.
	 */
	void setData(SCCallMeLink data);

	// User events
	void onSwitchActivateChanged(CompoundButton buttonView, boolean isChecked);
	/**
	 * Called from the click listener that SCCallMeLinkController binds to the share button.
	 */
	void onButtonShareClick(View view);
}
