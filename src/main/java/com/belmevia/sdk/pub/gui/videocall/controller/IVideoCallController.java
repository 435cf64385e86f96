package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.video.IVideoSlave;

/**
 * Interface defining the main components required for a VideoCall
 * 
 */
public interface IVideoCallController extends IController<IVideoCallViewHolder> {
    /**
     * Set a {@link IVideoSlave} instance.
     * 
     * @param vs
     *            the slave to attach to this controller
     */
    void setVideoSlave(IVideoSlave vs);

    /**
     * Get the {@link IVideoSlave} instance which was previously attached to
     * this controller with {@link #setVideoSlave(IVideoSlave)}
     */
    IVideoSlave getVideoSlave();

    /**
     * Command action for started video call
     */
    void startVideo();

    /**
     * Click handlers take the clicked View, matching the View.OnClickListener signature, so they
     * can be wired straight to the view holder's buttons.
     */
    void onButtonHangupClicked(View v);
    
    void onButtonHideClicked (View v);

    void onButtonMicClicked(View v);

    void onButtonSpeakerClicked(View v);
	
	boolean enablePreviewAnimation();

	void onSurfaceVideoClicked(View v);

	void onButtonRotatePreviewClicked(View v);

	void onButtonFillSrceenClicked(View v);

    void onButtonToggleCamClicked(View v);

	/**
	 * Declared alongside the preview handlers; implementations decide what the fixed position is.
	 */
	void resetFixedPosition();

}
