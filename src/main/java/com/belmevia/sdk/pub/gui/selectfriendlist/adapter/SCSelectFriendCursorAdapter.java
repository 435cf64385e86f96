/*
 * Binds friend rows from a cursor: each row is mapped to SCFriendData through the friend DAO, gets
 * a controller from the given factory and a fresh non-inverse SCSelectFriendListItemDecorator, and
 * rows are grouped by the upper-cased first letter of the display name.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;

/**
 * Cursor adapter for selectable friend rows, grouped by the first letter of the display name.
 */
public class SCSelectFriendCursorAdapter extends
		SCBaseControllerCursorAdapter<SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> {

	private final Dao<SCFriendData, String> _friendDao;

	public SCSelectFriendCursorAdapter(Context context, Cursor c, int layoutId,
			ISelectFriendListItemControllerFactory controllerFactory,
			SCViewDescription viewDesc, int flags) {
		super(context, c, layoutId, SCFriendData.DISPLAY_NAME, controllerFactory, viewDesc, flags);
		// The DAO is fetched once per adapter and reused for every row.
		_friendDao = DatabaseHelper.getObservableDao(context, SCFriendData.class, true);
	}

	@Override
	protected IDecorator<ISelectFriendListItemController> onCreateDecorator(ISelectFriendListItemController controller) {
		return new SCSelectFriendListItemDecorator(false);
	}

	@Override
	protected SCFriendData onCreateData(Cursor c) {
		SCFriendData data = null;
		try {
			// The cursor's current row is mapped as a select-star result, so the cursor must carry
			// every SCFriendData column; on any failure the stack trace is printed and the row's
			// data is null.
			data = _friendDao.mapSelectStarRow(new AndroidDatabaseResults(c, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int columnIndex) {
		String name = c.getString(columnIndex);
		if (name == null || name.length() == 0) {
			return "";
		}
		// Example: "anna" gives "A", upper-cased with the default locale; null or empty names give
		// the empty string.
		return ("" + name.charAt(0)).toUpperCase();
	}
}
