/*
 * Gives table subclasses existence checks: each query runs on the readable database against the
 * table named by tableName, tests whether the cursor has a first row, and closes the cursor before
 * returning.
 */
package com.flurry.android;

import android.database.Cursor;

abstract class DatabaseTable2 {
    
    DatabaseHelper2 database;

    String tableName = "";

    public boolean contains(String objectID) {
        boolean containsId = false;
        // The ordering does not change the answer; only whether any row matches objectsId counts.
        Cursor cursor = this.database.getReadableDatabase().query(this.tableName,
                null,
                "objectsId=?",
                new String[] { objectID },
                null,
                null,
                "objectsId ASC, julianday(timestamp)");
        
        if (cursor.moveToFirst() != false) {
            containsId = true;
        }

        cursor.close();

        return containsId;
    }

    public boolean isEmpty() {
        Cursor cursor = this.database.getReadableDatabase().query(this.tableName,
                null,
                null,
                null,
                null,
                null,
                null);
        
        boolean isEmpty = !cursor.moveToFirst();
                
        cursor.close();
        
        return isEmpty;
    }
}
