/*
 * Binds rows from a friend-table cursor to list-item controllers. The constructor fetches the
 * friend DAO once and keeps it, so each row can be mapped into an SCFriendData without another
 * query. Every controller gets a new friend list-item decorator, and rows are grouped under the
 * upper-cased first letter of the text in the group column.
 */
package com.belmevia.sdk.pub.db.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;

public class SCFriendCursorAdapter
		extends
		SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> {
	private final Dao<SCFriendData, String> _friendDao;

	public SCFriendCursorAdapter(Context context, Cursor c, int flags,
								 IFriendListItemControllerFactory controllerFactory,
								 SCViewDescription viewDesc, int viewType) {
		// The column name string is handed to the base adapter exactly as written, together with
		// the controller factory, view description and view type.
		super(context, c, flags, "dipslay_name", controllerFactory,
				viewDesc, viewType);

		_friendDao = DatabaseHelper.getObservableDao(context,
				SCFriendData.class, true);
	}


	@Override
	protected IDecorator<IFriendListItemController> onCreateDecorator(
			IFriendListItemController t) {
		return new SCFriendListItemDecorator<IFriendListItemController>();
	}

	@Override
	protected SCFriendData onCreateData(Cursor c) {
		SCFriendData data = null;
		try {

			// mapSelectStarRow builds the entity from the cursor's current row, so the cursor
			// columns must be laid out like those of a select-star query on the friend table.
			data = _friendDao.mapSelectStarRow(new AndroidDatabaseResults(c,
					null));
		} catch (Exception e) {
			// Any mapping failure prints its trace, and the method returns null, so callers must
			// cope with a null row.
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int columnIndex) {
		String name = c.getString(columnIndex);
		// Null or empty names go into the empty-string group; otherwise, for example, "anna"
		// yields group "A".
		if (name == null || name.length() == 0) {
			return "";
		}
		return ("" + name.charAt(0)).toUpperCase();
	}
}
