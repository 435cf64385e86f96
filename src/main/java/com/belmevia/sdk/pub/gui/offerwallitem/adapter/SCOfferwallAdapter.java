/*
 * Feeds the adapter's offers into list rows, pairing each row view with a controller built by the
 * supplied factory. When a row view is recycled, its old controller is destroyed before a new one
 * is created and bound to the same view, so each view has at most one live controller.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemController;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemControllerFactory;

import java.util.HashMap;
import java.util.Map;

public class SCOfferwallAdapter extends ArrayAdapter<Offer>{
	private final int 							_itemLayout;
	private final SCViewDescription 			_viewHolder;
	/**
	 * Tracks the controller currently bound to each row view; the entry is replaced whenever that
	 * view is recycled.
	 */
	private final Map<View, IOfferwallItemController> 	_controllers = new HashMap<View, IOfferwallItemController>();
	private final IOfferwallItemControllerFactory _controllerFactory;
	
	public SCOfferwallAdapter(Activity ctx, int itemLayout, SCViewDescription viewHolder, IOfferwallItemControllerFactory controllerFactory){
		// The resource id passed up is 0 because getView inflates _itemLayout itself.
		super(ctx, 0);
		_itemLayout = itemLayout;
		_viewHolder = viewHolder;
		_controllerFactory = controllerFactory;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Offer data = getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(_itemLayout, null);
		}else{
			// a recycled view: release the controller that was bound to it
			IOfferwallItemController prevC = _controllers.remove(convertView);
			if(prevC != null)
				prevC.onDestroy();
		}
		final IOfferwallItemController c = _controllerFactory.onCreateController(convertView, _viewHolder, data);
		_controllers.put(convertView, c);
		// The cast holds because the constructor only accepts an Activity as its context.
		c.onCreate((Activity)getContext(), _controllerFactory.getResultDispatcher());
		return convertView;
	}
}
