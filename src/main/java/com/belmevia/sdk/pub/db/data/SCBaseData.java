/*
 * Abstract base for the serializable ORM entities, each of which exposes a typed id. Subclasses
 * build their table names by joining the shared prefix with their own entity name inside their
 * DatabaseTable annotation.
 */
package com.belmevia.sdk.pub.db.data;

import android.provider.BaseColumns;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public abstract class SCBaseData<T> implements BaseColumns, Serializable {

	public static final String TABLE_NAME_PFX = "c2call_";


	public abstract T getId();

	public static String getTableName(Class<? extends SCBaseData<?>> clazz) {
		// The name comes from the class's DatabaseTable annotation, and a class without that
		// annotation yields null.
		final DatabaseTable t = clazz.getAnnotation(DatabaseTable.class);
		return t != null ? t.tableName() : null;
	}
}
