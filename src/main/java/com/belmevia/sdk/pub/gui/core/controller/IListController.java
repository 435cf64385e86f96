/*
 * Controller for a list screen. Its loader handler is built from the list view provider, the
 * loader context provider, the item controller factory and the view description map, which are the
 * products of the other methods here.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public interface IListController<T, V extends IListViewHolder,F extends IListItemControllerFactory<?,?>, L extends ILoaderhandler> extends IController<V> {
	F getListItemControllerFactory();
	IListViewProvider onCreateListViewProvider();
	ILoaderHandlerContextProvider onCreateLoaderHandlerContextProvider();
	SCViewDescriptionMap getViewDesrciptionMap();
	
	/**
	 * Receives the products of onCreateListViewProvider, onCreateLoaderHandlerContextProvider,
	 * getListItemControllerFactory and getViewDesrciptionMap.
	 */
	L onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider, F listItemMediatorFactory, SCViewDescriptionMap viewDescriptionMap);
	L getLoaderHandler();
	
	void initLoaderHandler();

}
