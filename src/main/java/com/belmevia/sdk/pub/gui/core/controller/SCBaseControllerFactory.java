/*
 * Base for controller factories that stores the result dispatcher and request listener for
 * subclasses to hand to the controllers they create. Both values can be replaced through the
 * setters at any time, and onCreateController is left to subclasses.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

public abstract class SCBaseControllerFactory<T extends IController> implements IControllerFactory<T> {
	private SCActivityResultDispatcher _resultDispatcher;
	private IControllerRequestListener _requestListener;

	public SCBaseControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		// The request listener starts null until setRequestListener is called.
		this(resultDispatcher, null);
	}
	
	public SCBaseControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		_resultDispatcher = resultDispatcher;
		_requestListener = requestListener;
	}
	
	@Override
	public void setRequestListener(IControllerRequestListener requestListener) {
		_requestListener = requestListener;
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return _resultDispatcher;
	}
	
	@Override
	public IControllerRequestListener getRequestListener() {
		return _requestListener;
	}

	@Override
	public void setResultDispatcher(SCActivityResultDispatcher resultDispatcher) {
		_resultDispatcher = resultDispatcher;
	}

}
