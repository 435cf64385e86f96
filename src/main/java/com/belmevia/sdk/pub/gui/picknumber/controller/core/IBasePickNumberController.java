/*
 * Pick-number controller contract: a string tag that labels the picker, plus a callback for edits
 * to the search text.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.text.Editable;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IBasePickNumberController<V extends IBasePickNumberViewHolder>
	extends IController<V>
{
	void setTag(String tag);
	String getTag();
	
	void onEditSearchTextChanged(TextView view, Editable s);
	
}
