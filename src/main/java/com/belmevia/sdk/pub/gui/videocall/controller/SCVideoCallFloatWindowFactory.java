/*
 * Keeps one app-wide floating video call window that is added straight to the WindowManager and so
 * can stay on screen outside the activity's own layout. createFloatWindow builds and shows it on
 * the UI thread, removeVideoCallFloatView takes it off again, and
 * toggleVideoCallFloatViewVisibility forwards to the window itself. All three share the window and
 * manager fields held by the singleton.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.custom.VideoCallFloatWindow;

/**
 * Singleton that creates and holds the float window instance
 *
 */
public class SCVideoCallFloatWindowFactory {

	/**
	 * Singleton instance
	 */
	private static SCVideoCallFloatWindowFactory __instance = new SCVideoCallFloatWindowFactory();

	/**
	 * Get singleton reference
	 */
	public static SCVideoCallFloatWindowFactory instance(){
		return __instance;
	}


	private SCVideoCallFloatWindowFactory(){
		
	}
	
	
	private WindowManager _windowManager;
    private VideoCallFloatWindow _floatWindow;
    private LayoutParams _windowManagerLayoutParams;


	public void createFloatWindow(final Activity activity) {

		// Inflation and addView touch views, so the work is posted to the UI thread and the fields
		// are set only when the runnable runs, not when this method returns.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				_floatWindow = (VideoCallFloatWindow) layoutInflater.inflate(R.layout.sc_videocall_window, null);
				// The string "window" is the value of Context.WINDOW_SERVICE, and the application
				// context is used so the manager is not bound to this activity.
				_windowManager = (WindowManager) activity.getApplicationContext().getSystemService("window");
				// Fields are set directly on the object C2CallSdk returns, and the window is
				// centred with zero offsets.
				_windowManagerLayoutParams = C2CallSdk.instance().getLayoutParams();
				_windowManagerLayoutParams.type = LayoutParams.TYPE_PHONE;
				_windowManagerLayoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
				_windowManagerLayoutParams.gravity = Gravity.CENTER;
				_windowManagerLayoutParams.x = 0;
				_windowManagerLayoutParams.y = 0;
				// The window is a square whose side is a third of the maximum screen dimension,
				// with integer division, e.g. 1920 gives 640 by 640 and 1000 gives 333.
				_windowManagerLayoutParams.width = (DeviceInfo.getMaxScreenDimension(activity)/3);
				_windowManagerLayoutParams.height = (DeviceInfo.getMaxScreenDimension(activity)/3);
				_windowManagerLayoutParams.format = PixelFormat.RGBA_8888;
				_windowManager.addView(_floatWindow, _windowManagerLayoutParams);

			}

		});
	}

	public void removeVideoCallFloatView() {
		// Does nothing unless a window has been created, including when the posted creation
		// runnable has not yet run; clearing _floatWindow afterwards makes a second call a no-op.
		if(_windowManager != null && _floatWindow != null){
			Ln.d("fc_test", "remove view!");
			_windowManager.removeView(_floatWindow);
			_floatWindow = null;
		}
	}

	public void toggleVideoCallFloatViewVisibility(){
		// A missing window is ignored rather than reported.
		if(_floatWindow != null){
			_floatWindow.toggleVideoWindowVisibility();
		}
	}
}
