/*
 * Pick-number view holder that adds no views of its own beyond the base search, filter and list
 * accessors.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;

public class SCPickNumberViewHolder 
	extends SCBasePickNumberViewHolder
	implements IPickNumberViewHolder
{

	public SCPickNumberViewHolder(View root, SCViewDescription vd) {
		super(root, vd);
	}
	
}
