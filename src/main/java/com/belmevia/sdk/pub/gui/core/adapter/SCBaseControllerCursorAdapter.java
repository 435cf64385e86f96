/*
 * Cursor-backed form of the controller list adapter. newView gives each row view a controller from
 * the factory. bindView turns the current cursor row into T, resets and refills that controller,
 * then applies the flags, the onUpdateView hook and a new decorator. Controllers live in a
 * view-keyed map, so a reused view finds its own. Subclasses turn cursor rows into data through
 * onCreateData and supply the decorators. Header layout, header title id and section key go to
 * SectionCursorAdapter.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.gui.adapter.SectionCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.HashMap;
import java.util.Map;

public abstract class SCBaseControllerCursorAdapter<
		T, 
		M extends IListItemController<T, ? extends IListItemViewHolder>, 
		F extends IListItemControllerFactory<T, M>,
		D extends IDecorator<M>
>
extends SectionCursorAdapter {
	
	private final int 				  _itemLayout;
	private final int				  _flags;
	private SCViewDescription _viewDesription;
	private F            _controllerFactory = null;
	
	/**
	 * Only onNewController fills this map; for a view missing from it, bindView updates nothing
	 * and only logs.
	 */
	private final Map<View, M> _controllers = new HashMap<View, M>();
	
	public SCBaseControllerCursorAdapter(Context ctx,  Cursor c, int listItemLayout, int headerLayout, int headerTitleId, 
										 String sectionKey, F factory,
										 SCViewDescription vd,
										 int flags){
		super(ctx, c, headerLayout, headerTitleId, sectionKey);
		_itemLayout = listItemLayout;
		_flags = flags;
		_viewDesription = vd;
		
		_controllerFactory = factory;
		Ln.d("fc_tmp", "BaseMediatorCursorAdapter.<init> - cursor count: %d", c != null ? c.getCount() : -1);
	}
	

	public SCBaseControllerCursorAdapter(Context ctx,  Cursor c, int listItemLayout, 
											String sectionKey, F factory, SCViewDescription viewDescription,
											int flags){
		// Uses the standard header layout and its title id for section headers.
		this(ctx, c, listItemLayout, R.layout.sc_std_list_header, R.id.list_header_title, sectionKey, factory, viewDescription, flags);
		Ln.d("fc_tmp", "BaseMediatorCursorAdapter.<init> - cursor count: %d", c != null ? c.getCount() : -1);
	}

	public SCBaseControllerCursorAdapter(Context ctx,  Cursor c, int listItemLayout, 
			String sectionKey, F factory, int flags){
		// With no description, onCreateViewDescription returns null unless it is overridden.
		this(ctx, c, listItemLayout, sectionKey, factory, null, flags);

	}


	protected SCViewDescription onCreateViewDescription(T data){
		return _viewDesription;	
	}
	
	@Override
	public View newView(Context ctx, Cursor c, ViewGroup parent) {
        
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Data is built here from the cursor's current row so the controller can be created;
        // bindView builds it again from the row it is given.
        final T data = onCreateData(c);    
        final View view = onInflateView(inflater, c, data, parent);
        
        onNewController(ctx, view, c, data);
        
        return view;
	}
	
    protected View onInflateView(LayoutInflater inflater, Cursor c, T data, ViewGroup parent){
    	// With a null root, the view is not attached to parent and its root layout_ attributes are
    	// not turned into LayoutParams.
    	return inflater.inflate(_itemLayout, null);
    }
    
	@Override
	public void bindView(View view, Context ctx, Cursor c) {
		final T data = onCreateData(c);
		updateMediator(ctx, view, c, data);
		// Order matters: updateMediator refreshes the controller's type and data before updateView
		// applies flags and the decorator to it.
		updateView(view, data);
	}

	/**
	 * Called from both newView and bindView with the cursor on the row to convert. A null result
	 * makes updateView skip the row with an error log.
	 */
	abstract protected T onCreateData(Cursor c);
	
	private void updateMediator(Context ctx, View view, Cursor c, T data){

		if(_controllerFactory != null){
			final M controller = _controllers.get(view);		
			
			if(controller != null){
				
			// The cursor position is mapped through getPositionOfCursorItem, and the result is
			// used as the adapter position for getItemViewType.
			final int listItemType = getItemViewType(getPositionOfCursorItem(c.getPosition()));
				
				controller.reset();	

				// update the list item type
				controller.setListItemType(listItemType);
				// update data
				controller.setData(data, false);
			}
		}
	}
   
    protected M onNewController(Context ctx, View view, Cursor c, T data){
    	final M controller; 
    	
    	if(_controllerFactory == null){
    		Ln.e("fc_error", "* * * Warning: JoinedContactCursorAdapter.onNewMediator() - invalid data!");
    		controller = null;
    	} else {
    		final SCViewDescription viewDescription = onCreateViewDescription(data);
    		
    		controller = _controllerFactory.onCreateController(view, viewDescription, data);
    		controller.setListItemType(getItemViewType(getPositionOfCursorItem(c.getPosition())));
    		// ctx must be an Activity or this cast throws ClassCastException.
    		controller.onCreate((Activity) ctx, _controllerFactory.getResultDispatcher());
    		
    		_controllers.put(view, controller);
    		// The controller also hears when its row view is attached to or detached from a
    		// window.
    		view.addOnAttachStateChangeListener(controller);
    	}
    	return controller;
    }

	protected void onUpdateView(M mediator, View view, T data){};
	  
    private void updateView(View view, T data){
    	if(data == null){
    		Ln.e("fc_error", "* * * Warning: JoinedContactCursorAdapter.updateView() - data is null!");
    	} else {
    		try {
	    		if(_controllerFactory != null){
		    		// Retrieve the controller of this view
		    		final M controller = _controllers.get(view);			
		    		if(controller != null){							
		    			controller.setFlags(_flags);
		    			onUpdateView(controller, view, data);
		    			// A new decorator is created for every bind, after the subclass hook.
		    			controller.setDecorator(onCreateDecorator(controller), true);	    			
		    		} else { 
		    			Ln.d("fc_error", "* * * Warning: BaseMediatorCursorAdapter.updateView() - No (controller) found for this view: %s", view);
		    		}
	    		}
    		} catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    @Override
    public synchronized void notifyDataSetChanged() {
    	Ln.d("swytch", "SCBaseControllerCursorAdapter.notifyDataSetChanged() - this: %s", this);
    	super.notifyDataSetChanged();
    }
    
    protected abstract D onCreateDecorator(M delegate);
}
