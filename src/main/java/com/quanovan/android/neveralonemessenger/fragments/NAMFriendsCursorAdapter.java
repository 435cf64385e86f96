/*
 * Cursor adapter for friend rows that passes its context, cursor, flags, item controller factory,
 * view description and layout id unchanged to SCFriendCursorAdapter.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;

public class NAMFriendsCursorAdapter extends SCFriendCursorAdapter
{
  public NAMFriendsCursorAdapter(Context context, Cursor cursor, int flags, IFriendListItemControllerFactory itemControllerFactory, SCViewDescription viewDescription, int layoutId)
  {
    super(context, cursor, flags, itemControllerFactory, viewDescription, layoutId);
  }
}
