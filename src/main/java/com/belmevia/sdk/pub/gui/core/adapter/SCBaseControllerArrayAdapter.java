/*
 * Base list adapter that gives each inflated row view its own controller, made by a factory, and
 * refreshes that controller each time the row is bound. getItemView inflates a view and creates
 * its controller only when no convertView is passed, then binds in every case. Binding resets the
 * controller, sets its item type and data, applies the flags, runs the onUpdateView hook and
 * installs a new decorator from onCreateDecorator. Controllers are kept in a map keyed by view, so
 * a reused view finds the controller made for it.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.adapter.SectionArrayAdapter;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SCBaseControllerArrayAdapter<
	T, 
	M extends IListItemController<T, ? extends IListItemViewHolder>, 
	F extends IListItemControllerFactory<T, M>, 
	D extends IDecorator<M>
>
extends SectionArrayAdapter<T>{
	
	private final int 				  _itemLayout;
	private final int 				  _flags;
	private final SCViewDescription _viewDesription;
	private F 			              _controllerFactory = null;
	/**
	 * Row view to its controller. Only onNewController fills this map; binding a view that is not
	 * in it changes nothing and just logs.
	 */
	private final Map<View, M>	  _controllers = new HashMap<View, M>();

	
	public SCBaseControllerArrayAdapter(Context context, List<T> data, int listItemLayout, F controllerFactory, SCViewDescription viewDescription, int flags){
		// Section header rows use the standard header layout and its title id; only item rows use
		// listItemLayout.
		super(context, data, R.layout.sc_std_list_header, R.id.list_header_title);
		_itemLayout = listItemLayout;
		_flags = flags;
		_viewDesription = viewDescription;
		_controllerFactory = controllerFactory;
		Ln.d("fc_tmp", "SCBaseControllerArrayAdapter.<init> - item count: %d", data != null ? data.size() : -1);
	}

	public SCBaseControllerArrayAdapter(Context context, List<T> data, int listItemLayout, F controllerFactory, int flags){
		// With no description passed, onCreateViewDescription returns null unless a subclass
		// overrides it.
		this(context, data, listItemLayout, controllerFactory, null, flags);

	}

	protected SCViewDescription onCreateViewDescription(T data){
		
		Ln.d("fc_tmp", "SCBaseControllerArrayAdapter.onCreateViewDescription()");
		return _viewDesription;	
	}
	

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		final Context ctx = getContext();
		final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final T data = getItem(position);

		// The controller must exist before onBindView, which looks it up by view. A reused view
		// keeps the controller made when it was first inflated.
		if (convertView == null) {
			convertView = onInflateView(inflater, data, parent);
	        onNewController(ctx, position, convertView, data);
		}				
		onBindView(position, convertView, ctx, data);	

        return convertView;
	}
	
	public void onBindView(int position, View view, Context ctx, T data){
		
		updateController(ctx, position, view, data);
		updateView(view, data);
	}
	
    protected View onInflateView(LayoutInflater inflater, T data, ViewGroup parent){
    	// Inflated with no root, so the view is not attached to parent and the layout_ attributes
    	// on the item layout's root do not become LayoutParams.
    	return inflater.inflate(_itemLayout, null);
    }
    
	private void updateController(Context ctx, int position, View view, T data){

		if(_controllerFactory != null){
			final M controller = _controllers.get(view);		
			
			if(controller != null){
				
				final int listItemType = getItemViewType(position);
				
				// reset runs before the new type and data are set, so it acts on the state left
				// from the row this view showed last.
				controller.reset();	
				// update the list item type
				controller.setListItemType(listItemType);
				// update data
				controller.setData(data, false);
			}
		}
	}
   
    protected M onNewController(Context ctx, int position, View view, T data){
    	final M controller; 
    	
    	if(_controllerFactory == null){
    		Ln.e("fc_error", "* * * Warning: JoinedContactCursorAdapter.onNewMediator() - invalid data!");
    		controller = null;
    	} else {
    		final SCViewDescription viewDescription = onCreateViewDescription(data);
    		
    		controller = _controllerFactory.onCreateController(view, viewDescription, data);
    		controller.setListItemType(getItemViewType(position));
    		// ctx must be an Activity; any other Context makes this cast throw ClassCastException.
    		controller.onCreate((Activity) ctx, _controllerFactory.getResultDispatcher());
    		
    		_controllers.put(view, controller);
    		// The controller is also told when its row view is attached to or detached from a
    		// window.
    		view.addOnAttachStateChangeListener(controller);
    	}
    	return controller;
    }

	protected void onUpdateView(M mediator, View view, T data){};
	  
    private void updateView(View view, T data){
    	
    	if(data == null){
    		Ln.e("fc_error", "* * * Warning: SCBaseControllerArrayAdapter.updateView() - data is null!");
    	} else if (_controllerFactory != null){
    		try {
	    		// Retrieve the controller of this view
	    		final M controller = _controllers.get(view);			
	    		if(controller != null){							
	    			controller.setFlags(_flags);
	    			onUpdateView(controller, view, data);
	    			// A new decorator is built on every bind, after the subclass hook has run.
	    			controller.setDecorator(onCreateDecorator(controller), true);	    			
	    		} else { 
	    			Ln.d("fc_error", "* * * Warning: SCBaseControllerArrayAdapter.updateView() - No (controller) found for this view: %s", view);
	    		}
    		} catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    protected abstract D onCreateDecorator(M delegate);
}
