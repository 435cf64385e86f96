/*
 * Single-method callback that receives the data value after a change.
 */
package com.belmevia.sdk.pub.data;

public interface IDataChangedListener<T>
{
	void onDataChanged(T data);
}
