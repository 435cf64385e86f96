/*
 * Wraps an OrmLite DAO so that registered java.util.Observer instances hear about writes made
 * through it. Each write override runs the superclass operation first and then calls
 * notifyObservers. create and createIfNotExists notify every time; every other write notifies only
 * when it reports at least one changed row. Dispatch goes through one ObservableNotifier per DAO
 * instance and can be switched off with enableNotification. That switch is read and written only
 * inside methods synchronized on the DAO.
 */
package com.belmevia.sdk.pub.db.util.core;

import com.belmevia.sdk.lib.connectivity.ObservableNotifier;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Observer;

public class BaseObservableDaoImpl<T, ID> 
	extends BaseDaoImpl<T, ID>
	implements ObservableDao<T, ID>
{
	
//============================================================================
// Private Members	
//============================================================================
	
	private final ObservableNotifier _observable = new ObservableNotifier();
	/**
	 * Starts true, so a new DAO notifies until enableNotification(false) is called.
	 */
	private boolean _enableNotification = true;
	
//============================================================================
// Constructor	
//============================================================================
	
	public BaseObservableDaoImpl(
			ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException 
	{
		super(connectionSource, tableConfig);
	}
	
	public BaseObservableDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException 
	{
		super (connectionSource, dataClass);
	}
	
//============================================================================
// Overrides / Implements ObservableDao	
//============================================================================


	@Override
	public synchronized void enableNotification(boolean value) {
		// While false, notifyObservers does nothing and later writes go unannounced; nothing
		// replays the missed changes when it is set back to true.
		_enableNotification = value;
	}

	@Override
	public int create(T data) throws SQLException {
		// Notifies whatever count comes back, including 0; if super.create throws, the exception
		// skips the notification.
		int result = super.create(data);
		notifyObservers();
		return result;
	}

	@Override
	public T createIfNotExists(T data) throws SQLException {
		// Notifies even when the row already existed and nothing was inserted.
		T result = super.createIfNotExists(data);
		notifyObservers();
		return result;
	}

	@Override
	public CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
		CreateOrUpdateStatus status = super.createOrUpdate(data);
		// Either an insert or an update counts; with zero lines changed no notification is sent.
		if (status.getNumLinesChanged() > 0)
			notifyObservers();
		
		return status;
	}

	@Override
	public int update(T data) throws SQLException {
		int result = super.update(data);
		// A count of 0, meaning no row matched, sends no notification; the same rule holds for the
		// other count-returning writes below.
		if (result > 0)
			notifyObservers();
		
		return result;
	}

	@Override
	public int updateId(T data, ID newId) throws SQLException {
		int result = super.updateId(data, newId);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int delete(T data) throws SQLException {
		int result = super.delete(data);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int delete(Collection<T> datas) throws SQLException {
		// One notification covers the whole batch, however many rows were removed.
		int result = super.delete(datas);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int deleteById(ID id) throws SQLException {
		int result = super.deleteById(id);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int deleteIds(Collection<ID> ids) throws SQLException {
		int result = super.deleteIds(ids);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int update(PreparedUpdate<T> preparedUpdate) throws SQLException {
		int result = super.update(preparedUpdate);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
		int result = super.delete(preparedDelete);
		if (result > 0)
			notifyObservers();
		return result;
	}

	@Override
	public int updateRaw(String statement, String... arguments) throws SQLException {
		// Any raw statement that reports changed rows notifies, whatever table it touched.
		int result = super.updateRaw(statement, arguments);
		if (result > 0)
			notifyObservers();
		return result;
	}	
	
	@Override
	public synchronized void notifyObservers() {
		// Because this method is synchronized, concurrent writers dispatch one at a time, and an
		// observer callback runs while the DAO's lock is held.
		if (_enableNotification) {
			// The change flag is set just before dispatch, so each qualifying write triggers one
			// round of notifications.
			_observable.setChanged();
			_observable.notifyObservers();
		}
	}

	@Override
	public void addObserver(Observer observer) {
		_observable.addObserver(observer);
	}

	@Override
	public void deleteObserver(Observer observer) {
		_observable.deleteObserver(observer);
	}
	
	@Override
	public void deleteObservers() {
		_observable.deleteObservers();		
	}
}
