/*
 * A list view holder that adds one status text view, which SCOfferwallController shows while the
 * offer wall reloads.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IListViewHolder;

public interface IOfferwallViewHolder extends IListViewHolder {


	/////////////////////////////////////////////////////////////////////////
	// Public Getter
	/////////////////////////////////////////////////////////////////////////
	
	TextView getItemTextStatus();
	
}
