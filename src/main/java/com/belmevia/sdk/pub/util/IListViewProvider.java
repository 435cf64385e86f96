/*
 * Contract for any object able to hand out an Android ListView.
 */
package com.belmevia.sdk.pub.util;

import android.widget.ListView;

public interface IListViewProvider {
	public ListView getListView();
}
