/*
 * Builds the database for a fixed list of SCBaseData classes and caches DAOs, observable DAOs and
 * table configs for each class. The static accessors find the helper through the content provider
 * registered under an authority, by default C2CallContentProvider.AUTHORITY, so callers share that
 * provider's helper and its caches. A version upgrade drops and recreates every table, which
 * discards all stored rows. Most methods rethrow checked SQLExceptions as unchecked
 * android.database.SQLException carrying only the message. The static getObservableDao and
 * getDefaultDao variants instead print the error and return null.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
	

	private static final String TAG = "DatabaseHelper";
	
	/**
	 * Filled lazily by getDaoEx and emptied by close; keys are entity classes.
	 */
	private final Map<Class<? extends SCBaseData<?>>, Dao<? extends SCBaseData<?>, ?>> daos = new HashMap<Class<? extends SCBaseData<?>>, Dao<? extends SCBaseData<?>, ?>>();
	/**
	 * Holds the BaseObservableDaoImpl instances from the cached path of getObservableDao, so every
	 * cached caller shares one instance per class and also shares its observer list.
	 */
	private final Map<Class<? extends SCBaseData<?>>, ObservableDao<? extends SCBaseData<?>, ?>> observableDaos = new HashMap<Class<? extends SCBaseData<?>>, ObservableDao<? extends SCBaseData<?>, ?>>();
	private final Map<Class<? extends SCBaseData<?>>, DatabaseTableConfig<? extends SCBaseData<?>>> tableConfigs = new HashMap<Class<? extends SCBaseData<?>>, DatabaseTableConfig<? extends SCBaseData<?>>>();

	/**
	 * Decides which tables exist and the order in which they are created and dropped.
	 */
	private final Class<? extends SCBaseData<?>>[] _classes;

	public DatabaseHelper(Class<? extends SCBaseData<?>>[] classes, String dbName, int dbVersion, Context context) {
		// A null cursor factory leaves cursor creation to SQLite's default.
		super(context, dbName, null, dbVersion);
		Ln.i(TAG, "DatabaseHelper.<init>: name:%s, version: %d", dbName, dbVersion);
		_classes = classes;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {		
		Ln.i(TAG, "DatabaseHelper.onCreate: name:%s / %s", getDatabaseName(), this);
		createTables(database, connection);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Ln.i(TAG, "Upgrading database from version %d to %d", oldVersion, newVersion);
		Log.i(TAG, "Version too old, deleting database contents");
		// Drop runs before create so each table comes back with the current schema; old rows are
		// lost whatever the version gap.
		deleteTables(sqLiteDatabase, connectionSource);
		createTables(sqLiteDatabase, connectionSource);
	}

	/**
	 * Close the database connections and clear the cached DAOs and table configs.
	 */
	@Override
	public void close() {
		// observableDaos is not cleared here, so its entries stay in the map after close.
		super.close();
		daos.clear();
		tableConfigs.clear();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends SCBaseData<D>, D> Dao<T, D> getDaoEx(Class<T> clazz) {
		Dao<T, D> dao = null;
		if (daos.containsKey(clazz)) {			
			dao = (Dao<T, D>) daos.get(clazz);		
		}
		else {
			Dao<T,D> newDao;
			try {
				newDao = getDao(clazz);
			}
			catch (SQLException e) {
				// The cause and its stack trace are dropped; only the message text carries over.
				throw new android.database.SQLException(e.getMessage());
			}
		
			daos.put(clazz, newDao);
			dao = newDao;
		}
		return dao;
	}
	
	public static DatabaseHelper instance(Context context) {
		return instance(context, C2CallContentProvider.AUTHORITY);
	}

	
	/**
	 * The provider must run in this process: getLocalContentProvider returns null for a remote
	 * provider, and the helper is read from the local object.
	 */
	public static DatabaseHelper instance(Context context, String authority) {
		AbstractContentProvider<?> p = getContentProvider(context, authority);
		return (DatabaseHelper) p.getHelper();
	}
	
	public static ConnectionSource getConnectionSource(Context context) {
		return instance(context).getConnectionSource();
	}
	
	public static ConnectionSource getDefaultConnectionSource() {
		return instance(C2CallSdk.instance().getContext()).getConnectionSource();
	}
	
	public static AbstractContentProvider<?> getContentProvider(Context context) {
		return getContentProvider(context, C2CallContentProvider.AUTHORITY);
	}

	public static AbstractContentProvider<?> getContentProvider(Context context, String authority) {
		AbstractContentProvider<?> provider = (AbstractContentProvider<?>) context.getContentResolver().acquireContentProviderClient(authority).getLocalContentProvider();
		
		return provider;
	} 	

	
	
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz) {
		return getObservableDao(context, clazz, C2CallContentProvider.AUTHORITY, false);
	}
	
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, String authority) {
		return getObservableDao(context, clazz, authority, false);
	}
	
	
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, boolean uncached) {
		return getObservableDao(context, clazz, C2CallContentProvider.AUTHORITY, uncached);
	}
	
	
	
	/**
	 * Any exception, including a missing provider, is printed and turns into a null return, so
	 * callers must check for null.
	 */
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Context context, Class<T> clazz, String authority, boolean uncached) {
		ObservableDao<T, D> dao = null;
		try {
			dao = instance(context, authority).getObservableDao(clazz, uncached);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dao;
	}

	
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getDefaultDao(Class<T> clazz) {
		ObservableDao<T, D> dao = null;
		try {
			dao = getDefaultDao(clazz, false);		
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		return dao;
	}

	/**
	 * Uses the SDK's global context, so C2CallSdk must be set up before this is called.
	 */
	public static <T extends SCBaseData<D>, D> ObservableDao<T, D> getDefaultDao(Class<T> clazz, boolean uncached) {
		ObservableDao<T, D> dao = null;
		try {
			dao = getObservableDao(C2CallSdk.instance().getContext(), clazz, uncached);		
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		return dao;
	}
	
	
	public <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Class<T> clazz) throws SQLException {
		return getObservableDao(clazz, false);
	}
	
	
	@SuppressWarnings("unchecked")
	public <T extends SCBaseData<D>, D> ObservableDao<T, D> getObservableDao(Class<T> clazz, boolean uncached) throws SQLException {
		ObservableDao<T, D> dao = null;
		// Builds a fresh DAO from a freshly read config and stores neither. Its notifier is
		// separate, so observers on the cached DAO are not told about writes made through it.
		if (uncached) {
			try {
				dao = new BaseObservableDaoImpl<T, D>(getConnectionSource(), getTableConfig(clazz, uncached));
			}
			catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}				
		}
		else if (observableDaos.containsKey(clazz)) {			
			dao = (ObservableDao<T, D>) observableDaos.get(clazz);		
		}	
		else {
			try {
				// This path reuses the cached table config, so the shared DAO and getTableConfig
				// see the same config object.
				dao = new BaseObservableDaoImpl<T, D>(getConnectionSource(), getTableConfig(clazz));
			}
			catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}				
			
			observableDaos.put(clazz, dao);
		}
		return dao;
	}	
	
	
	
	public <T extends SCBaseData<?>> DatabaseTableConfig<T> getTableConfig(Class<T> clazz) {
		return getTableConfig(clazz, false);
	}
	
		
	@SuppressWarnings("unchecked")
	public <T extends SCBaseData<?>> DatabaseTableConfig<T> getTableConfig(Class<T> clazz, boolean uncached) {
		DatabaseTableConfig<T> config = null;
		if (uncached) {
			try {
				config = DatabaseTableConfig.fromClass(getConnectionSource(), clazz);
			}
			catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
		}
		else if (tableConfigs.containsKey(clazz)) {
			config = (DatabaseTableConfig<T>) tableConfigs.get(clazz);
		}
		else {
			try {
				config = DatabaseTableConfig.fromClass(getConnectionSource(), clazz);
			}
			catch (SQLException e) {
				throw new android.database.SQLException(e.getMessage());
			}
			tableConfigs.put(clazz, config);
			
		}
		return config;		
	}
	
	
	public <T extends SCBaseData<?>> String getTableName(Class<T> clazz) {
		String tableName = getTableConfig(clazz).getTableName();
		return tableName;
	}
	
	/**
	 * With foreign false it returns every column; with true it returns only foreign-key columns.
	 * For fields id, name and a foreign owner, true yields only the owner column, and false yields
	 * all three.
	 */
	public <T extends SCBaseData<?>> String[] getColumnNames(Class<T> clazz, boolean foreign) {
		List<String> columnNames = new ArrayList<String>();
		try {
			FieldType[] fields = getTableConfig(clazz).getFieldTypes(new SqliteAndroidDatabaseType());
			for (FieldType field: fields) {
				if (!foreign || field.isForeign()) {
					columnNames.add(field.getColumnName());
				}				
			}
		}
		catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
		return columnNames.toArray(new String[0]);
	}	
	
	
	public <T extends SCBaseData<D>, D> T queryById(D id, Class<T> clazz) {
		T entity = null;
		try {
			// Returns null when no row has that id.
			entity = getDaoEx(clazz).queryForId(id);
		}
		catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
 		return entity;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends SCBaseData<D>, D> D create(
			SCBaseData<D> data, Class<T> clazz) {
		D id = null;
		try {
			// clazz.cast throws ClassCastException when data is not an instance of clazz. The id
			// is read from data after the insert, so an id that OrmLite generates and writes into
			// the object is the one returned.
			int count = getDaoEx(clazz).create((T) clazz.cast(data));
			// Any count other than 1 leaves id null.
			if (count == 1) {
				id = data.getId();
			}
		}
		catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}		
		return id;
	}

	@SuppressWarnings("unchecked")
	public <T extends SCBaseData<D>, D> void update(
			SCBaseData<D> data, Class<T> clazz) {
		try {
			int count = getDaoEx(clazz).update((T) clazz.cast(data));
			// The check runs only when assertions are enabled; otherwise an update that matched no
			// row passes silently.
			assert (count == 1);
		}
		catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	public <T extends SCBaseData<D>, D> void deleteById(D id, Class<T> clazz) {
		try {
			int count = getDaoEx(clazz).deleteById(id);
			assert (count == 1);
		}
		catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

	private void createTables(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {	
		// createTable rethrows, so the first failing class stops creation of every class after it
		// in _classes.
		for (Class<? extends SCBaseData<?>> clazz: _classes) {
			createTable(clazz, connectionSource);
		}
	}
	
	private void deleteTables(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		for (Class<? extends SCBaseData<?>> clazz: _classes) {
			try {
				// Failures are printed per class so the remaining tables are still dropped.
				dropTable(clazz, connectionSource);	
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}	
	}

	private void createTable(Class<? extends SCBaseData<?>> clazz, ConnectionSource connectionSource) {
		try {
			Ln.d(TAG, "Creating table for: %s (db: %s)", clazz, getDatabaseName());
			// The stack trace is printed before the rethrow because the rethrown exception keeps
			// only the message.
			TableUtils.createTable(connectionSource, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new android.database.SQLException(e.getMessage());
		}
	}
	
	private void dropTable(Class<? extends SCBaseData<?>> clazz, ConnectionSource connectionSource) {
		try {
			// The true flag tells OrmLite to ignore errors such as a missing table.
			TableUtils.dropTable(connectionSource, clazz, true);
		} catch (SQLException e) {
			throw new android.database.SQLException(e.getMessage());
		}
	}

}
