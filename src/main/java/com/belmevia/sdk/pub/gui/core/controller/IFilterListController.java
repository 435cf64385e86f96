/*
 * Adds search-text and filter handling to a controller whose holder shows a list. It covers button
 * clicks, toggling the filter input, clearing the filter and producing a text description of the
 * active filter.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

public interface IFilterListController<V extends IViewHolder> extends IController<V> {
	void onSearchQuery(String query);
	void onSearchTextChanged(TextView tv, Editable s);
	
	void onButtonSearchClick(View v);
	void onButtonFilterClick(View v);
	void onButtonClearFilterClick(View v);

	boolean isFilterActive();
	
	boolean toggleFilterInput();
	void showFilterInput(boolean on);
	
	void showFilterDialog();
	
	void clearFilter();

	String createFilterDescription();
}
