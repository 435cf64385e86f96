/*
 * Looks up the filter list's search button, search field, filter display container, filter button,
 * current-filter text, clear button and filter container through the view description, on top of
 * the list view found by the parent class, and hands them out through the IFilterListViewHolder
 * getters.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SCBaseFilterListViewHolder extends SCBaseListViewHolder implements
		IFilterListViewHolder {
	
	/**
	 * Each slot index comes from nextVdIndex while the class is initialised; the view description
	 * maps these indices to views inside the root.
	 */
	public final static int VD_BUTTON_SEARCH		= nextVdIndex();
	public final static int VD_EDIT_SEARCH			= nextVdIndex();
	public final static int VD_CONTAINER_FILTER_DISPLAY	= nextVdIndex();
	public final static int VD_BUTTON_FILTER		= nextVdIndex();
	public final static int VD_TEXT_CURRENT_FILTER	= nextVdIndex();
	public final static int VD_BUTTON_CLEAR_FILTERS	= nextVdIndex();
	public final static int VD_CONTAINER_FILTER		= nextVdIndex();

	
	private final View 		_buttonSearch;
	private final EditText 	_editSearch;
	private final View 		_containerFilterDisplay, 
							_buttonFilter,
							_buttonClearFilters, 
							_containerFilter;
	private final TextView _textCurrentFilter;
	
	

	public SCBaseFilterListViewHolder(View v, SCViewDescription vd) {
		// The parent resolves the list view first, so this holder also answers getItemList.
		super(v, vd);
		
		_buttonSearch = vd.getView(v, VD_BUTTON_SEARCH);
		// If the description maps this slot to a view that is not an EditText, the constructor
		// fails with a ClassCastException; the same holds for the TextView slot below.
		_editSearch = (EditText) vd.getView(v, VD_EDIT_SEARCH);
		_containerFilterDisplay = vd.getView(v, VD_CONTAINER_FILTER_DISPLAY);
		_buttonFilter = vd.getView(v, VD_BUTTON_FILTER);
		_textCurrentFilter = (TextView)vd.getView(v, VD_TEXT_CURRENT_FILTER);
		_buttonClearFilters = vd.getView(v, VD_BUTTON_CLEAR_FILTERS);
		_containerFilter = vd.getView(v, VD_CONTAINER_FILTER);
	}


	@Override
	public View getItemContainerFilter() {
		return _containerFilter;
	}


	@Override
	public View getItemButtonSearch() {
		return _buttonSearch;
	}


	@Override
	public EditText getItemEditSearch() {
		return _editSearch;
	}


	@Override
	public View getItemContainerFilterDisplay() {
		return _containerFilterDisplay;
	}


	@Override
	public View getItemButtonFilter() {
		return _buttonFilter;
	}


	@Override
	public TextView getItemTextCurrentFilter() {
		return _textCurrentFilter;
	}


	@Override
	public View getItemButtonClearFilter() {
		return _buttonClearFilters;
	}

}
