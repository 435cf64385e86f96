/*
 * Cursor adapter for contact rows. Each cursor row becomes an SCFriendData through
 * ContactsContractUtil, and each controller is given a new SCContactListItemDecorator. Rows are
 * grouped by the first letter of a column, with the display_name column handed to the base
 * adapter.
 */
package com.belmevia.sdk.pub.gui.contacts.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contactlistitem.decorator.SCContactListItemDecorator;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public class SCContactAdapter extends SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>>{

	public SCContactAdapter(Context context, Cursor c, int flags, IContactListItemControllerFactory factory, SCViewDescription vd, int layoutId){
		super(context, c, flags, "display_name", factory, vd, layoutId);
	}
		
	@Override
	protected IDecorator<IContactListItemController> onCreateDecorator(IContactListItemController controller) {
		// A new decorator is created for each controller, but the online icons it uses still live
		// in static fields shared by all of them.
		return new SCContactListItemDecorator<IContactListItemController>();
	}

	@Override
	protected SCFriendData onCreateData(Cursor cursor) {
		return ContactsContractUtil.fromContactCursor(cursor, false);
	}

	@Override
	protected String getGroupName(Cursor cursor, int columnIndex){
				
		// Groups by the first character, uppercased. A null or empty value in the column gets the
		// empty group.
		String name = cursor.getString(columnIndex);
		// For example "anna" gives group "A" and "Émile" gives "É". A null or empty name yields
		// "", so such rows share one unnamed group.
		if (name == null || name.length() == 0) {
			return "";
		}
		String leadingChar = name.charAt(0) + "";
		// Uses the default locale's upper-case rules, so the same letter may map differently on
		// devices with different locales.
		return leadingChar.toUpperCase();
	}
	

}
