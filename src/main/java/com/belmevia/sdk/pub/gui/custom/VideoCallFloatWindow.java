/*
 * Hosts a floating video-call view driven by a controller. On inflation it resets the display
 * configuration, turns the speakerphone on when the native audio library is loaded, and gets or
 * recreates the video slave. It then builds the view description and controller through
 * overridable hooks, binds the slave, starts video and runs the controller's start and resume.
 * Detaching runs pause, stop and destroy in that order, and configuration changes are forwarded to
 * the controller.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallFloatWindowController;
import com.belmevia.sdk.pub.video.IVideoSlave;

public class VideoCallFloatWindow extends RelativeLayout implements
		IControllerRequestListener {
	/**
	 * Set only in onFinishInflate; toggleVideoWindowVisibility and resetFixedPosition dereference
	 * it without a check, so they need inflation to have finished.
	 */
	private IVideoCallController _controller;

	public VideoCallFloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		Ln.d("fc_test", "onFinishInflate()");
		DisplayConfig.getInstance().reset(true);

		if (AudioJNI.isLoaded()) {
			SpeakerUtils.setSpeakerphoneOn2(getContext(), true);
		}
		IVideoSlave videoSlave = VideoCallManager.getInstance()
				.getVideoSlave();
		if (videoSlave == null) {
			Ln.w("fc_tmp",
					"* * * Warning: SCVideoCallActivity.onCreate() - video slave is null -> re-initialize!");
			videoSlave = VideoCallManager.getInstance().resetVideoSlave();
		}

		SCViewDescription vd = onCreateViewDescription();
		// A null description is rejected before any controller exists.
		if (vd == null)
			throw new IllegalStateException("ViewDescription must not be null!");

		_controller = onCreateController(this, vd, videoSlave);
		// The context is cast to Activity, so the view must be inflated with an Activity context.
		_controller.onCreate((Activity) getContext(), null);
		onPostCreateController(_controller);
		onBindVideoSlave(videoSlave);
		onStartVideo();

		if (_controller != null) {
			_controller.onStart();
			_controller.onResume();
		}
		super.onFinishInflate();
	}

	protected void onBindVideoSlave(IVideoSlave slave) {
		_controller.setVideoSlave(slave);

	}

	protected void onStartVideo() {
		_controller.startVideo();

	}

	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.vd().VideoCallFloatWindow();
	}

	/**
	 * The default ignores videoSlave; the slave is bound afterwards through onBindVideoSlave.
	 */
	protected IVideoCallController onCreateController(View root,
			SCViewDescription vd, IVideoSlave videoSlave) {
		return new SCVideoCallFloatWindowController(root, vd);

	}

	/**
	 * Empty hook, called after the controller's onCreate and before the slave is bound and video
	 * starts.
	 */
	protected void onPostCreateController(IVideoCallController controller) {
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent evt) {
	}

	public void toggleVideoWindowVisibility() {
		_controller.onButtonHideClicked(null);
	}

	public void resetFixedPosition() {
		_controller.resetFixedPosition();
	}

	@Override
	protected void onDetachedFromWindow() {
		Ln.d("fc_test", "onDetachedFromWindow");

		// Reverses the resume, start and create calls made in onFinishInflate.
		if (_controller != null) {
			Ln.d("fc_test", "controller.onPause()");
			_controller.onPause();
			Ln.d("fc_test", "controller.onStop()");
			_controller.onStop();
			Ln.d("fc_test", "controller.onDestroy()");
			_controller.onDestroy();

		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (_controller != null) {
			_controller.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
}
