/*
 * Resolves the list view from the description's VD_LIST slot and exposes it; the ListView cast
 * throws a ClassCastException if that slot maps to another view type.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;

public class SCBaseListViewHolder extends SCBaseViewHolder implements
		IListViewHolder {
	public final static int VD_LIST	= nextVdIndex();
	
	private final ListView _listView;

	public SCBaseListViewHolder(View v, SCViewDescription vd) {
		super( vd);
		_listView = (ListView) vd.getView(v, VD_LIST);
		Ln.d("fc_tmp", "BaseListViewHolder.<init> - list: %s, ViewDescription: %s", _listView, vd);
	}

	@Override
	public ListView getItemList() {
		return _listView;
	}

}
