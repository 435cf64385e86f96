/*
 * Base list controller that keeps a list-item controller factory, a map of item view descriptions
 * and a loader handler. The loader handler is built in onCreate, through initLoaderHandler, from a
 * list-view provider, a context provider, the factory and the description map, then started with
 * its own onCreate; onDestroy destroys it before the parent's cleanup. Both providers look things
 * up when called rather than when created, so the list view they return is that of whatever view
 * holder is bound at that moment, or null.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public abstract class SCBaseListController<T, V extends IListViewHolder, 
		F extends IListItemControllerFactory<T, ? extends IListItemController<T, ? extends IListItemViewHolder>>,
		L extends ILoaderhandler<?>> 
	extends SCBaseController<V>
	implements IListController<T, V, F, L> {

	private F _controllerFactory;
	private L _loaderHandler;
	private final SCViewDescriptionMap _descriptionMap;
	
	public SCBaseListController(View v, SCViewDescription vdList, SCViewDescription vdListItem,
			F controllerFactory) {
		super(v, vdList);
		_controllerFactory = controllerFactory;
		_descriptionMap = new SCViewDescriptionMap();
		// With a single item description it is stored under key 0, so the list has one item type.
		_descriptionMap.put(0, vdListItem);
	}
	
	public SCBaseListController(View v, SCViewDescription vdList, SCViewDescriptionMap vdMap,
			F controllerFactory) {
		super(v, vdList);
		_controllerFactory = controllerFactory;
		_descriptionMap = vdMap;
	}

	public void setControllerFactory(F controllerFactory){
		// The loader handler gets the factory in initLoaderHandler; replacing it later changes
		// only what getListItemControllerFactory returns unless initLoaderHandler runs again.
		_controllerFactory = controllerFactory;
	}
	
	public void onMovedToScrapHeap(final View view){
	}
	
	
	@Override
	public void onCreate(Activity a, SCActivityResultDispatcher resultDispatcher) {
		super.onCreate(a, resultDispatcher);
		initLoaderHandler();
	}

	@Override
	public void initLoaderHandler(){
		// The subclass's onCreateLoaderHandler may return null; then only an error is logged and
		// getLoaderHandler returns null.
		_loaderHandler = onCreateLoaderHandler(onCreateListViewProvider(),
				onCreateLoaderHandlerContextProvider(), 
				_controllerFactory, _descriptionMap);
		
		if(_loaderHandler != null){
			_loaderHandler.onCreate();
		}
		else{
			Ln.e("fc_error", "* * * Warning: BaseListMediator.initLoaderHandler() - LoaderHandler is null!");
		}
	}

	@Override
	public SCViewDescriptionMap getViewDesrciptionMap() {
		return _descriptionMap;
	}

	@Override
	public F getListItemControllerFactory() {
		return _controllerFactory;
	}

	@Override
	synchronized public void onDestroy() {
		// The loader handler is destroyed before the parent's onDestroy, while the controller's
		// state is still in place.
		if(_loaderHandler != null){
			Ln.e("fc_error", "* * * Warning: BaseListMediator.onDestroy() - LoaderHandler is null!");
			_loaderHandler.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public L getLoaderHandler() {
		return _loaderHandler;
	}

	@Override
	public IListViewProvider onCreateListViewProvider(){
		return new IListViewProvider(){

			@Override
			public ListView getListView() {
				return getViewHolder() !=null ? getViewHolder().getItemList() : null; 
			}
			
		};
	}

	@Override
	public ILoaderHandlerContextProvider onCreateLoaderHandlerContextProvider(){
		return new ILoaderHandlerContextProvider(){
			@Override
			public ILoaderHandlerContext getLoaderActivity() {
				// The controller's context must implement ILoaderHandlerContext, or this cast
				// throws a ClassCastException when the handler asks for it.
				final ILoaderHandlerContext result = (ILoaderHandlerContext)getContext();
				return result;
			}
		};
	}


	@Override
	protected void onBindViewHolder(V holder) {
	}

}
