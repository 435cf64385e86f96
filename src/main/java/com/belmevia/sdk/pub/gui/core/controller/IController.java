/*
 * Declares the contract every screen controller fulfils. A controller is created against an
 * Activity or a Fragment plus an activity-result dispatcher, and then follows the host lifecycle
 * callbacks. It exposes its view, view holder, context and handler. It reports outward by passing
 * events to an optional request listener.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

public interface IController<T extends IViewHolder> {

	View getView();
	/**
	 * Dispatcher passed to onCreate; the base class joins it there and leaves it in onDestroy.
	 */
	SCActivityResultDispatcher getResultDispatcher();
	
	/**
	 * In the base class, strict=true throws when no context is set, while false may return null.
	 */
	Activity getContext(boolean strict);
	Activity getContext();
	Handler getHandler();
	
	Fragment getFragment();
	
	public void onStart();
	public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher);
	public void onCreate(Fragment fragment, SCActivityResultDispatcher resultDispatcher);

	void onDestroy();
	void onPause();
	void onResume();
	void onStop();
	
	boolean onBackPressed();
	
	void reset();

	T getViewHolder();
	
	void showProgressDialog(boolean visible);
	
	IControllerRequestListener getRequestListener();
	void setRequestListener(IControllerRequestListener listener);
	
	void startActivityForResult(Intent intent, int requestCode);
	
	void fireEvent(SCBaseControllerEvent event);
	
	boolean onConfigurationChanged(Configuration newConfig);
}
