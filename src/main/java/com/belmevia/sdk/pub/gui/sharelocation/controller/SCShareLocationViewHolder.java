/*
 * Looks up the four screen views once in the constructor through the view description's slots and
 * keeps them for the holder's lifetime; the getters only return the stored references.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Views of the share-location screen: the address label, the list of nearby places, the send
 * button and the map view.
 */
public class SCShareLocationViewHolder extends SCBaseViewHolder {

	/**
	 * Indices are assigned in declaration order by nextVdIndex.
	 */
	public static final int VD_TEXT_ADDRESS = nextVdIndex();
	/**
	 * Each index follows the one declared before it, so moving a declaration changes its index.
	 */
	public static final int VD_LIST_PLACES = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_MAP = nextVdIndex();

	private final TextView _textAddress;
	private final ListView _listPlaces;
	private final View _buttonSend;
	private final View _map;

	public SCShareLocationViewHolder(View root, int[]... vd) {
		this(root, new SCViewDescription(vd));
	}

	public SCShareLocationViewHolder(View root, SCViewDescription vd) {
		// Unlike the row holders, the base class receives only the description, not the root view.
		super(vd);
		// The two casts throw ClassCastException for a non-null view of another type; send and map
		// stay plain View, so any widget fits those slots.
		_textAddress = (TextView) vd.getView(root, VD_TEXT_ADDRESS);
		_listPlaces = (ListView) vd.getView(root, VD_LIST_PLACES);
		_buttonSend = vd.getView(root, VD_BUTTON_SEND);
		_map = vd.getView(root, VD_MAP);
	}

	public TextView getItemTextAddress() {
		return _textAddress;
	}

	public ListView getItemListPlaces() {
		return _listPlaces;
	}

	public View getItemButtonSend() {
		return _buttonSend;
	}

	public View getItemMap() {
		return _map;
	}
}
