/*
 * Turns rows of an Android contacts cursor into SCFriendData items for a selectable contact list,
 * grouped by the first letter of the display name. The base cursor adapter receives the
 * display-name column and the group setting. For each row it calls onCreateData, which resolves
 * column indices once, caches them and copies id, name and email. onCreateDecorator gives each
 * item controller its own select-contact decorator.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectcontactlist.decorator.SCSelectContactItemDecorator;

public class SCSelectContactAdapter extends
		SCBaseControllerCursorAdapter<SCFriendData, ISelectContactItemController, ISelectContactItemControllerFactory, IDecorator<ISelectContactItemController>>
{
	private static final String[] __projection = new String[] {
		Contacts._ID,
		CommonDataKinds.StructuredName.CONTACT_ID,
		CommonDataKinds.StructuredName.DISPLAY_NAME,
		CommonDataKinds.StructuredName.PHOTO_ID,
		Email.DATA1,
	};	

	/**
	 * Column positions are looked up by name once, so later rows skip repeated getColumnIndex
	 * calls.
	 */
	private class Indices{
		public int 	contactId;
		public int displayName;
		public int email;
		public int photoId;
	};
	
	/**
	 * This is null until the first onCreateData call and is never reset, so later cursors must
	 * keep the same column layout as the first one.
	 */
	private Indices _indices = null;
	
	public SCSelectContactAdapter(Context context, Cursor c, int flags,		
			ISelectContactItemControllerFactory controllerFactory,
			SCViewDescription viewDesc, int groupBy) {
		super(context, c, flags, CommonDataKinds.Phone.DISPLAY_NAME, controllerFactory, viewDesc, groupBy);
	}

	private void ensureIndices(Cursor c){
		if(_indices == null){
			_indices = new Indices();
			_indices.contactId = c.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
			_indices.displayName = c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
			_indices.email = c.getColumnIndex(Email.DATA1);
			_indices.photoId = c.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID);
		}
		
	}
	
	@Override
	protected IDecorator<ISelectContactItemController> onCreateDecorator(
			ISelectContactItemController controller) {
		return new SCSelectContactItemDecorator();
	}

	@Override 
	protected SCFriendData onCreateData(Cursor c) {	
		ensureIndices(c);
		SCFriendData data = new SCFriendData();
		// The integer contact id is turned into a string id, for example 42 becomes "42".
		data.setId("" + c.getInt(_indices.contactId));
		data.setDisplayName(c.getString(_indices.displayName));
		data.setEmail(c.getString(_indices.email));										
		return data;
	}

	@Override
	protected String getGroupName(Cursor c, int column) {
		// Group header is the first character, upper-cased, e.g. "anna" gives "A"; a null or empty
		// name gives "".
		String name = c.getString(column);
		if (name == null || name.length() == 0) {
			return "";
		}
		return ("" + name.charAt(0)).toUpperCase();
	}
}
