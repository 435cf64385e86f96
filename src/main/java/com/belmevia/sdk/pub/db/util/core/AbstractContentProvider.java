/*
 * Serves ormlite tables to other components through content URIs. Subclasses set the helper,
 * authority and data classes from lazyInitialize, which ends by calling initialize to register
 * each class's paths. Every query, insert, update, delete and getType first passes through match,
 * which makes sure that setup has run. The resulting match code picks both the table, as code / 2,
 * and whether the URI names one row, as code % 2. Writes that change rows notify the content
 * resolver with the request URI, and query cursors watch that same URI.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.belmevia.lib.androidlog.Ln;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content provider over the ormlite tables of an open helper. Each data class is served under the
 * sub paths of its {@link UriPaths} annotation; a path ending in "#" addresses one row by _id.
 * The helper is made on first use by {@link #lazyInitialize()}, since it may need a logged-in user.
 *
 * @param <T> the id type of the served entities
 */
public abstract class AbstractContentProvider<T> extends ContentProvider {

	private static final String TAG = "AbstractContentProvider";

	/**
	 * Set by the subclass from lazyInitialize and read only through getHelper.
	 */
	private OrmLiteSqliteOpenHelper _helper;
	private String _authority;
	/**
	 * Starts empty, so every URI fails to match until initialize has run.
	 */
	private UriMatcher _matcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * The match code of a URI is twice the class index, plus one for a single-row path.
	 */
	private final List<Class<?>> _classes = new ArrayList<Class<?>>();
	/**
	 * Stays false while lazyInitialize reports not ready, so every later getHelper call tries
	 * again.
	 */
	private boolean _initialized = false;

	/**
	 * Sets helper, authority and classes; returns true when the provider is ready.
	 */
	protected abstract boolean lazyInitialize();

	protected final void setHelper(OrmLiteSqliteOpenHelper helper) {
		_helper = helper;
	}

	protected final void setAuthority(String authority) {
		_authority = authority;
	}

	/**
	 * Registers the URI paths of the given data classes under the current authority.
	 */
	protected final void initialize(Class<?>[] classes) {
		// A fresh matcher keeps paths from an earlier initialize from resolving to outdated
		// indices.
		_matcher = new UriMatcher(UriMatcher.NO_MATCH);
		_classes.clear();
		for(Class<?> clazz : classes) {
			final int index = _classes.size();
			_classes.add(clazz);
			final UriPaths paths = clazz.getAnnotation(UriPaths.class);
			// A class without paths still takes its index, so the codes of later classes stay in
			// step with the list.
			if(paths == null) {
				continue;
			}
			for(String path : paths.value()) {
				// Ids may be strings, so the row segment is matched as any text rather than a number.
				final boolean item = path.endsWith("#");
				_matcher.addURI(_authority, item ? path.substring(0, path.length() - 1) + "*" : path, index * 2 + (item ? 1 : 0));
			}
		}
		Ln.d(TAG, "initialize() - authority: %s, classes: %s", _authority, Arrays.toString(classes));
	}

	/**
	 * Synchronized, so concurrent calls never run lazyInitialize at the same time.
	 */
	public final synchronized OrmLiteSqliteOpenHelper getHelper() {
		if(!_initialized) {
			_initialized = lazyInitialize();
		}
		return _helper;
	}

	private int match(Uri uri) {
		// Called for its setup side effect, so the matcher is filled before the URI is matched.
		getHelper();
		final int code = _matcher.match(uri);
		// UriMatcher.NO_MATCH is -1, so any negative code means no path was registered.
		if(code < 0) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return code;
	}

	private String tableName(int code) {
		final DatabaseTable t = _classes.get(code / 2).getAnnotation(DatabaseTable.class);
		// Falls back to the class's simple name in lower case when the annotation is missing or
		// its tableName is empty.
		return t != null && t.tableName().length() > 0 ? t.tableName() : _classes.get(code / 2).getSimpleName().toLowerCase();
	}

	/**
	 * For a single-row URI the selection is narrowed to its _id, passed as an argument.
	 */
	private static String selection(int code, String selection) {
		if(code % 2 == 0) {
			return selection;
		}
		final String byId = BaseColumns._ID + " = ?";
		return selection == null || selection.length() == 0 ? byId : "(" + selection + ") AND " + byId;
	}

	/**
	 * The row id is appended last, so it lines up with the "_id = ?" that selection places at the
	 * end. For example, args ["x"] with ".../messages/42" become ["x", "42"].
	 */
	private static String[] selectionArgs(int code, Uri uri, String[] selectionArgs) {
		if(code % 2 == 0) {
			return selectionArgs;
		}
		final List<String> args = new ArrayList<String>();
		if(selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		args.add(uri.getLastPathSegment());
		return args.toArray(new String[args.size()]);
	}

	private void notifyChange(Uri uri) {
		if(getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final int code = match(uri);
		// The annotation's order applies only when the caller passes null; an empty sort order is
		// kept as given.
		if(sortOrder == null) {
			final DefaultSortOrder order = _classes.get(code / 2).getAnnotation(DefaultSortOrder.class);
			sortOrder = order != null ? order.value() : null;
		}
		final SQLiteDatabase db = getHelper().getReadableDatabase();
		final Cursor cursor = db.query(tableName(code), projection, selection(code, selection),
				selectionArgs(code, uri, selectionArgs), null, null, sortOrder);
		// Lets the cursor learn of notifyChange calls made for this URI.
		if(cursor != null && getContext() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		final int code = match(uri);
		final MimeType mimeType = _classes.get(code / 2).getAnnotation(MimeType.class);
		if(mimeType != null && mimeType.value().length() > 0) {
			return mimeType.value();
		}
		// For example, a single-row code for table "messages" yields
		// "vnd.android.cursor.item/vnd." + authority + ".messages".
		return (code % 2 == 0 ? "vnd.android.cursor.dir/vnd." : "vnd.android.cursor.item/vnd.") + _authority + "." + tableName(code);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final int code = match(uri);
		final long rowId = getHelper().getWritableDatabase().insertOrThrow(tableName(code), null, values);
		// An _id given in the values wins over the SQLite row id, so string ids show up in the
		// returned URI.
		final String id = values != null && values.containsKey(BaseColumns._ID) ? values.getAsString(BaseColumns._ID) : String.valueOf(rowId);
		// A list URI gets the new id appended; a single-row URI is returned unchanged.
		final Uri result = code % 2 == 0 ? Uri.withAppendedPath(uri, id) : uri;
		notifyChange(uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int code = match(uri);
		final int count = getHelper().getWritableDatabase().update(tableName(code), values,
				selection(code, selection), selectionArgs(code, uri, selectionArgs));
		// Observers are told only when at least one row changed.
		if(count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int code = match(uri);
		final int count = getHelper().getWritableDatabase().delete(tableName(code),
				selection(code, selection), selectionArgs(code, uri, selectionArgs));
		if(count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
