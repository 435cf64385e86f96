/*
 * Backs every choice-dialog entry action: each subclass keeps the controller it was built with and
 * reads the activity or fragment from that controller only when run.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public abstract class BaseItemRunnable<C extends IController<?>> implements Runnable{
	
	private final C _controller;
	public BaseItemRunnable(C controller){
		_controller = controller;
	}
	public Activity getContext() {
		// Yields null when the runnable was built with a null controller.
		return _controller != null ? _controller.getContext() : null;
	}
	public C getController() {
		return _controller;
	}
	public void startActivityForResult(Intent intent, int reqCode) {
		// The fragment is tried first, so that the fragment receives the result; with neither a
		// fragment nor an activity, the request is dropped.
		Fragment frag = _controller.getFragment();
		Activity context = _controller.getContext();
		if(frag != null)
			frag.startActivityForResult(intent, reqCode);
		else if (context != null)
			context.startActivityForResult(intent, reqCode);
	}
}
