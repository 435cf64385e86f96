/*
 * Looks up the filter label, the search box and the list inside the given view through the view
 * description's index constants. It exposes them through getters, which the pick-number controller
 * reads to bind text watching, editor actions and item clicks. The views are looked up once in the
 * constructor and kept in final fields.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBasePickNumberViewHolder extends SCBaseViewHolder
		implements IBasePickNumberViewHolder {
	//----------------------------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------------------------
	public static final int VD_TEXT_FILTER = nextVdIndex();
	/**
	 * These indices are taken from nextVdIndex while the class initializes, in declaration order,
	 * starting with VD_TEXT_FILTER.
	 */
	public static final int VD_EDIT_SEARCH = nextVdIndex();
	public static final int VD_LIST = nextVdIndex();
	//----------------------------------------------------------------------------------------------
	// Member (Variables)
	//----------------------------------------------------------------------------------------------
	private final TextView _textFilter;
	private final EditText _editSearch;
	private final ListView _list;
	//----------------------------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------------------------
	public SCBasePickNumberViewHolder(final View view, final SCViewDescription vd) {
		// The base holder receives the description before the three views are looked up.
		super(vd);

		// Each lookup casts the view that the description maps to the index, so it must have the
		// matching widget type.
		_editSearch = (EditText) vd.getView(view, VD_EDIT_SEARCH);
		_list = (ListView) vd.getView(view, VD_LIST);
		_textFilter = (TextView) vd.getView(view, VD_TEXT_FILTER);
	}
	//----------------------------------------------------------------------------------------------
	// Getter/Setter
	//----------------------------------------------------------------------------------------------
	@Override
	public EditText getItemEditSearch() {
		return _editSearch;
	}

	@Override
	public ListView getItemList() {
		return _list;
	}

	@Override
	public TextView getItemTextFilter() {
		return _textFilter;
	}
}
