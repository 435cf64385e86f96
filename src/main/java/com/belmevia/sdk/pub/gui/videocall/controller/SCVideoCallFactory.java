/*
 * Builds video call controllers through the base factory, getting the view description from the
 * SDK's videoCall entry. The one video slave given at construction is attached to each controller
 * passed to onInitController. The one-argument constructor uses a new SCVideoCallControllerFactory
 * with a null result dispatcher.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.IControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.video.IVideoSlave;

public class SCVideoCallFactory extends
		SCBaseFactory<IVideoCallController> {
	
	private final IVideoSlave _videoSlave;
	
	public SCVideoCallFactory(IVideoSlave s){
		this(new SCVideoCallControllerFactory(null), s);
	}
	
	public SCVideoCallFactory(final IControllerFactory<IVideoCallController> f, IVideoSlave s) {
		super(f);
		_videoSlave = s;
	}
	
	@Override
	protected void onInitController(IVideoCallController ctr) {
		// The same slave object is shared by every controller this factory initialises, not
		// created per controller.
		ctr.setVideoSlave(_videoSlave);
	}
	
	@Override
	protected SCViewDescription onCreateViewDescription() {
		return C2CallSdk.instance().getVD().videoCall();
	}
	
}
