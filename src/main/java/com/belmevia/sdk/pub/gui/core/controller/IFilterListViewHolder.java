/*
 * View holder for a filterable list. It exposes the search box with its search, filter and clear
 * buttons, plus the area showing the current filter description.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public interface IFilterListViewHolder extends IListViewHolder {
	View getItemContainerFilter();
	EditText getItemEditSearch();
	View getItemButtonSearch();
	View getItemButtonFilter();
	View getItemButtonClearFilter();
	View getItemContainerFilterDisplay();
	TextView getItemTextCurrentFilter();
}
