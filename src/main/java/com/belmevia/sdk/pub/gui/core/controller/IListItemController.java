/*
 * Controller for one list row that carries a data item of type T. It reacts to clicks on the row
 * and its details button, and applies an optional decorator. It keeps flags and a row type, and
 * listens to its view's attach and detach events.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public interface IListItemController<T, V extends IListItemViewHolder> extends IController<V>, View.OnAttachStateChangeListener {
	
	public void onMainViewClick(View v);
	public void onMainViewLongClick(View v);
	public void onButtonDetailsClick(View v);
	
	/**
	 * The preserve flag is passed through to implementations.
	 */
	public void setData(T data, boolean preserve);
	public T getData();
	
	/**
	 * Receives both the outgoing and the incoming item, so an implementation can compare them.
	 */
	public void onPreSetData(T oldData, T newData);
	public void onDecorate();
	
	public void setDecorator(IDecorator decorator, boolean bindToList);
	public IDecorator getDecorator();
	
	public void setFlags(int flag);
	public int getFlags();

	public int getListItemType();
	public void setListItemType(int listItemViewType);

}
