/*
 * View holder exposing the ListView that a list controller fills.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.widget.ListView;

public interface IListViewHolder extends IViewHolder {
	ListView getItemList();
}
