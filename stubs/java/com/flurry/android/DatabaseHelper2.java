/*
 * STAND-IN for Flurry's AppCloud local database (com.flurry.android.DatabaseHelper2), which
 * DatabaseTable2 reads: an SQLite database whose tables the subclass creates.
 */
package com.flurry.android;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper2 extends SQLiteOpenHelper {

	protected DatabaseHelper2(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
