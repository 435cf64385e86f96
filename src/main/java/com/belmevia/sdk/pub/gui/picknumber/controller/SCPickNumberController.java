/*
 * Concrete pick-number controller. It builds an SCPickNumberViewHolder over its root view, names
 * the row layout for the number list, and turns a clicked row into events. A click is reported to
 * the request listener when one is set. It is always broadcast on the default EventBus together
 * with this controller's tag.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberController;
import de.greenrobot.event.EventBus;

public class SCPickNumberController 
	extends 
		SCBasePickNumberController<IPickNumberViewHolder> 
	implements
		IPickNumberController
{		

	public SCPickNumberController(View root, SCViewDescription vd, IControllerRequestListener requestListener) {
		super(root, vd, requestListener);
	}

	@Override
	protected IPickNumberViewHolder onCreateViewHolder(View root,
			SCViewDescription vd) {
		return new SCPickNumberViewHolder(root, vd);
	}


	/**
	 * The listener gets the picked number before the finish event, so a handler that closes the
	 * screen on finish has already seen the number. With a null listener, only the bus event below
	 * is posted. The view and position arguments are not used.
	 */
	@Override
	protected void onItemClicked(View view,  int position, String number, String name) {
		Ln.d("fc_tmp", "DefaultPickNumberMediator.onItemClicked() - %s / %s / %s", number, name, getRequestListener());
		if(getRequestListener() != null) {
			getRequestListener().onControllerEvent(new SCNumberPickedEvent(number));
			getRequestListener().onControllerEvent(new SCFinishEvent());
		}
		// publish the picked number on the shared event bus
		EventBus.getDefault().post(new SCPickNumberEvent(getTag(), number, name));
	}
	
	@Override
	protected int getListItemLayout() {
		return R.layout.sc_picknumber_listitem;
	}
	
	/**
	 * Adds nothing to the base binding.
	 */
	@Override
	protected void onBindViewHolder(IPickNumberViewHolder vh) {
		super.onBindViewHolder(vh);
	}
	
}
