/*
 * Holds a list item's data, flags, item type and an optional decorator that applies the item to
 * its views. The decorator comes from onCreateDecorator during construction, with none by default,
 * and runs on onCreate when data is present, on setDecorator when asked, and on setData when the
 * data reference changes. Clicks and long clicks on the item's main view go to overridable hooks
 * that do nothing here.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

public abstract class SCBaseListItemController<T, V extends IListItemViewHolder> 
		extends SCBaseController<V>
		implements IListItemController<T, V> {
	private T _data;
	private int _flags;
	private	int	_listItemType;
	private	IDecorator<IListItemController<T, V>> _decorator;

	public SCBaseListItemController(View v, SCViewDescription vd, T data) {
		super(v, vd);
		_data = data;
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialised and must not depend on them.
		_decorator = onCreateDecorator();
	}
	
	protected IDecorator<IListItemController<T, V>>  onCreateDecorator(){
		return null;
	}


	@Override
	public void onDecorate() {
		if (_decorator != null){
			_decorator.decorate(this);
		}
	}


	@Override
	public IDecorator getDecorator() {
		return _decorator;
	}
	
	@Override
	public void setDecorator(IDecorator decorator, boolean decorateNow) {
		_decorator = decorator;
		// Decorating now is a no-op when the new decorator is null.
		if(decorateNow == true){
			onDecorate();
		}
		
	}


	@Override
	public void onCreate(Activity a, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(a, resultDispatcher);
		if (_data != null){
			onDecorate();
		}
	}

	@Override
	public void onMainViewLongClick(View v) {}

	@Override
	public void onMainViewClick(View v) {}
		
	@Override
	protected void onBindViewHolder(final V holder){
		onBindMainView(holder);
	}
	
	protected void onBindMainView(final V holder){
		bindClickListener(holder.getMainView(), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onMainViewClick(v);
			}});

		bindLongClickListener(holder.getMainView(), new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				onMainViewLongClick(v);
				// Returning true consumes the long click, so the same press does not also fire
				// onMainViewClick.
				return true;
			}});
	}
	
	@Override
	public void onButtonDetailsClick(View v) {}
	
	@Override
	public T getData() {
		return _data;
	}

	
	@Override
	public void setData(T data, boolean decorate) {
		// The hook runs on every call, even when the same object is passed again.
		onPreSetData(_data, data);
		// Compared by reference: passing the same object does nothing even if its contents
		// changed, while an equal but distinct object is stored and decorated. Setting null clears
		// the data without decorating.
		if (_data != data){
			_data = data;
			if (_data != null && decorate == true && _decorator != null){
				_decorator.decorate(this);
			}
		}
	}
	
	@Override
	public void onPreSetData(T oldData, T newData){
		
	}


	@Override
	public int getFlags() {
		return _flags;
	}

	@Override
	public void setFlags(int flags) {
		_flags = flags;
	}

	@Override
	public int getListItemType() {
		return _listItemType;
	}

	@Override
	public void setListItemType(int listItemType) {
		_listItemType = listItemType;
	}

}
