/*
 * Builds a controller through the supplied IControllerFactory, puts itself in as that controller's
 * request listener, and can show the controller's view in an AnchorPopup near an anchor view.
 * createPopup inflates or takes a view, creates the controller, calls its onCreate with the
 * factory's result dispatcher, lets the subclass initialise it, then shows the popup. Controller
 * events pass through onControllerEvent: a Finish event dismisses the popup shown last, and any
 * other event goes on to the listener the controller had before.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.common.AnchorPopup;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public abstract class SCBaseFactory<T extends IController> implements
		IControllerRequestListener {

	private final IControllerFactory<T> _controllerFactory;
	private IControllerRequestListener _origRequestListener;
	private AnchorPopup _popup;

	public SCBaseFactory(IControllerFactory<T> controllerFactory) {
		if (controllerFactory == null){
			throw new IllegalArgumentException("controllerFactory must not be null!");
		}
		_controllerFactory = controllerFactory;
	}
	
	public T createController(Activity a, View v){
		SCViewDescription vd = onCreateViewDescription();
		T result = _controllerFactory.onCreateController(v, vd);
		// The controller's own listener is kept before it is replaced, so events other than Finish
		// still reach it; each createController call overwrites the kept listener.
		_origRequestListener = result.getRequestListener();
		result.setRequestListener(this);
		return result;
	}
	public AnchorPopup createPopup(final Activity a, final int resLayout,
			final View anchor, int width, int height){
		final View v = LayoutInflater.from(a).inflate(resLayout, null);
		return createPopup(a, v, anchor, width, height);
	}
	public AnchorPopup createPopup(final Activity a, final View v, final View anchor, 
			int width, int height){
		final T controller = createController(a, v);
		controller.onCreate(a, _controllerFactory.getResultDispatcher());
		onInitController(controller);
		// Only the most recently shown popup is kept, so after two createPopup calls a Finish
		// dismisses only the second one.
		_popup = new AnchorPopup(v, width, height, true);
		_popup.showAtAutoLocation(anchor);
		
		return _popup;
	}
	
	@Override
	public void onControllerEvent(SCBaseControllerEvent e) {
		Ln.d("fc_tmp", "BaseFactory.onControllerEvent() - %s / origRequestListener: %s", e.getEventType(), _origRequestListener);
		switch(e.getEventType()){
		// Finish is handled here and is not forwarded to the controller's original listener.
		case Finish:
			if (_popup != null){
				_popup.dismiss();
			}
			break;
		default:
			if (_origRequestListener != null){
				_origRequestListener.onControllerEvent(e);
			}
		}
	}


	abstract protected SCViewDescription onCreateViewDescription();
	protected abstract void onInitController(T controller);

}
