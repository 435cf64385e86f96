package com.belmevia.sdk.pub.db.util.core;

import com.j256.ormlite.dao.Dao;

import java.util.Observer;

/**
 * Extension of {@link Dao} to support observable objects, which makes
 * the usage of <code>CursorLoader</code> much easier
 * 
 *
 * @param <T> The class that the code will be operating on.
 * @param <ID> The class of the ID column associated with the class.  The T class does not require an id field.
 * 
 * @see Dao
 */
public interface ObservableDao<T,ID> extends Dao<T,ID>  {

	/**
	 * Registers an observer with this dao object
	 * called when a database update operation is executed 
	 * @param observer
	 */
	public void 			addObserver(Observer observer);
	/**
	 * Removes an observer attached to this DAO object
	 * @param observer
	 */
	public void				deleteObserver(Observer observer);
	/**
	 * Removes all observers attached to this DAO object.
	 * After execution, no more notifications will be sent to any observer
	 */
	public void				deleteObservers();
	/**
	 * Notifies all observers managed by this DAO. 
	 */
	public void				notifyObservers();
	
	/**
	 * Switches change notifications on or off for this DAO. The interface itself does not say
	 * whether notifications suppressed while off are replayed later.
	 */
	public void 			enableNotification(boolean enable);
}
