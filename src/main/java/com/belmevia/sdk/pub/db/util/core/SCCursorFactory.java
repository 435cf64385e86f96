/*
 * Hands SQLite a cursor factory whose newCursor builds a standard SQLiteCursor from the query
 * arguments. The nested SCCursor subclass logs a debug line with the current stack trace each time
 * it is closed or deactivated, then defers to the normal cursor behaviour.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StackTraces;

public class SCCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, 
			String editTable, SQLiteQuery query) {
		return new SQLiteCursor(db, masterQuery, editTable, query);
	}
	
	public static class SCCursor extends SQLiteCursor {

		public SCCursor(SQLiteCursorDriver driver, String editTable,
				SQLiteQuery query) {
			super(driver, editTable, query);
		}

		public SCCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		@Override
		public void close() {
			// Logging before super.close() records the caller's stack while the cursor is still
			// open.
			Ln.d("ormlite", "SCCursorFactory.close() - this: %s, stack:\n%s", this, StackTraces.getStackTraceText());
			super.close();
		}

		@Override
		public void deactivate() {
			// Same trace as in close, for the deactivate path.
			Ln.d("ormlite", "SCCursorFactory.deactivate() - this: %s, stack:\n%s", this, StackTraces.getStackTraceText());
			super.deactivate();
		}
		
		
		
	}
	
}
