/*
 * Specializes the generic ormlite cursor loader for friend records with string keys; the
 * constructor only forwards its arguments.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.Context;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.j256.ormlite.dao.Dao;

public class SCFriendLoader extends SCDaoLoader<Dao<SCFriendData, String>, SCFriendData, String> {

	public SCFriendLoader(Context context, Dao<SCFriendData, String> dao, String[] projection) {
		super(context, dao, projection);

	}

}
