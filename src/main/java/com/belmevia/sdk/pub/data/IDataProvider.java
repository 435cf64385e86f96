/*
 * Contract for holding one generic value and telling registered listeners about it. Both setData
 * and addDataChangedListener have overloads taking a boolean flag (notify, initialNotify), and
 * requestRefresh and notifyExternalChange trigger updates outside of setData.
 */
package com.belmevia.sdk.pub.data;

public interface IDataProvider<T>
{

	public abstract void setData(T data);
	
	public abstract void setData(T data, boolean notify);

	public abstract T getData();

	public abstract void addDataChangedListener(IDataChangedListener<T> dataListener);
	
	public abstract boolean requestRefresh(IDataChangedListener<T> listener);

	public abstract void removeDataChangedListener(
			IDataChangedListener<T> dataListener);


	public abstract void notifyExternalChange();

	public abstract void addDataChangedListener(
			IDataChangedListener<T> listener, boolean initialNotify);
}
