/*
 * Gives controllers the pick-number screen's search field, filter text view and number list.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IBasePickNumberViewHolder extends IViewHolder {

	EditText getItemEditSearch();

	TextView getItemTextFilter();

	ListView getItemList();
	
}
