/*
 * Declares the views of a video call screen that a controller can reach: the video surface and its
 * frame, the info, control and slot containers, six statistics text fields, the control buttons, a
 * quality image and a preview overlay. Every button is typed only as View, so callers get no
 * widget-specific methods from these getters.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;
import com.belmevia.sdk.pub.video.GlSurface;

/**
 * Interface defining the UI elements of a VideoCall
 * 
 */
public interface IVideoCallViewHolder extends IViewHolder {
    GlSurface getItemSurfaceVideo();
    View getItemFrameLayout();

	View getItemContainerInfo();
	View getItemContainerControls();
	RelativeLayout getItemContainerSlots();

	TextView getItemTextConnection();
	TextView getItemTextFPS();
	TextView getItemTextLostPackets();
	TextView getItemTextDataRate();
	TextView getItemTextResolution();
	TextView getItemTextEncodingTime();

	View getItemButtonFillScreen();
	View getItemButtonRotatePreview();
	View getItemButtonSpeaker();
	View getItemButtonMic();
    View getItemButtonToggleCam();
	ImageView getItemImageQuality();
	View getItemButtonHangup();
	View getItemButtonHide();
	
	View getItemPreviewOverlay();


}
