package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

/**
 * Base implementation of {@link IListItemControllerFactory}
 *
 * @param <T> - The data type of the list items
 *
 * @param <M> - The type of the list item controllers created by this factory
 */
public abstract class SCBaseListItemControllerFactory<T, M extends IListItemController<T, ? extends IListItemViewHolder>> 
		extends SCBaseControllerFactory<M> implements IListItemControllerFactory<T, M> {

	/**
	 * Base factory for list item controllers.
	 */
	public SCBaseListItemControllerFactory(SCActivityResultDispatcher resultDispatcher){
		super(resultDispatcher);
	}
	
	public SCBaseListItemControllerFactory(SCActivityResultDispatcher resultDispatcher,
			IControllerRequestListener requestListener){
		super(resultDispatcher, requestListener);
	}
	
	/**
	 * Returns null by default, so subclasses must override it to create controllers;
	 * SCBaseFactory.createController would throw on this null.
	 */
	@Override
	public M onCreateController(View v, SCViewDescription vd) {
		return null;
	}

}
