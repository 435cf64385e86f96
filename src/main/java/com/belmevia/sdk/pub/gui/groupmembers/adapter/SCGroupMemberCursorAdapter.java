/*
 * Adapts a cursor of friend rows to the group member list. Each row is mapped to an SCFriendData
 * through an ORMLite DAO, and every item controller gets its own SCGroupMemberListItemDecorator.
 */
package com.belmevia.sdk.pub.gui.groupmembers.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.gui.groupmembers.decorator.SCGroupMemberListItemDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;

public class SCGroupMemberCursorAdapter extends SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> {

	private final Dao<SCFriendData, String> _friendDao;
	public SCGroupMemberCursorAdapter(Context context, Cursor cursor, int flags, IGroupMemberListItemControllerFactory controllerFactory, SCViewDescription vd, int layoutId) {
		super(context, cursor, flags, "dipslay_name", controllerFactory, vd, layoutId);
		
		// The DAO is fetched once here and reused for each row that onCreateData maps.
		_friendDao = DatabaseHelper.getObservableDao(context, SCFriendData.class, true);
		
	}

	@Override
	protected IDecorator<IGroupMemberListItemController> onCreateDecorator(
			IGroupMemberListItemController controller) {
		return new SCGroupMemberListItemDecorator();
	}

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		SCFriendData data = null;
		try {
			// mapSelectStarRow reads the cursor's current row as a full SCFriendData row. If
			// mapping fails, the error is printed and null is returned for that item.
			data = _friendDao.mapSelectStarRow(new AndroidDatabaseResults(cursor, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}

	@Override
	protected String getGroupName(Cursor cursor, int atIndex) {
		// Returns an empty string for every row, whatever the cursor holds.
		return "";
	}
}
