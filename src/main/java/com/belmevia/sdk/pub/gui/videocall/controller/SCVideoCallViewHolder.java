/*
 * Looks up the views of the video call layout once, in the constructor, and hands them out through
 * the IVideoCallViewHolder getters. Each view is found by passing the root view and one of the VD_
 * index constants to the SCViewDescription, so the description, not this class, decides which
 * layout element backs each index. Fields are final and getters do no lookup, so a holder always
 * reflects the view tree it was built from; a new tree needs a new holder.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.video.GlSurface;

public class SCVideoCallViewHolder extends SCBaseViewHolder implements
		IVideoCallViewHolder {
	/**
	 * Java runs these static initialisers top to bottom, so nextVdIndex is called in declaration
	 * order; moving or inserting a constant changes the order of those calls and so which value
	 * each later name receives.
	 */
	public final static int VD_SURFACE_PREVIEW				    = nextVdIndex();
	public final static int VD_FRAMELAYOUT					    = nextVdIndex();
	public final static int VD_SURFAcE_VIDEO				    = nextVdIndex();
	public final static int VD_CONTAINER_INFO				    = nextVdIndex();
	public final static int VD_CONTAINER_CONTROLS			    = nextVdIndex();
	public final static int VD_CONTAINER_SLOTS				    = nextVdIndex();
	public final static int VD_TEXT_CONNECTION				    = nextVdIndex();
	public final static int VD_TEXT_FPS					    = nextVdIndex();
	public final static int VD_TEXT_LOST_PACKETS			    = nextVdIndex();
	public final static int VD_TEXT_DATA_RATE				    = nextVdIndex();
	public final static int VD_TEXT_RESOLUTION				    = nextVdIndex();
	public final static int VD_TEXT_ENCODING_TIME			    = nextVdIndex();
	public final static int VD_BUTTON_FILL_SCREEN			    = nextVdIndex();
	public final static int VD_BUTTON_ROTATE_PREVIEW		    = nextVdIndex();
	public final static int VD_BUTTON_SPEAKER				    = nextVdIndex();
	public final static int VD_BUTTON_MIC					    = nextVdIndex();
	public final static int VD_BUTTON_TOGGLE_CAM	            = nextVdIndex();
	public final static int VD_BUTTON_HIDE					    = nextVdIndex();
	public final static int VD_IMAGE_QUALITY				    = nextVdIndex();
	public final static int VD_BUTTON_HANGUP				    = nextVdIndex();
	public final static int VD_PREVIEW_OVERLAY				    = nextVdIndex();


	final private GlSurface 	    _surfaceVideo;
	final private View 		        _containerInfo;
	final private View 		        _containerControls;
	final private RelativeLayout    _containerSlots;
	final private TextView 		    _textConnection;
	final private TextView 		    _textFPS;
	final private TextView 		    _textLostPackets;
	final private TextView 		    _textDataRate;
	final private TextView 		    _textResolution;
	final private TextView 		    _textEncodingTime;
	final private View 		        _buttonFillScreen;
	final private View 		        _buttonRotatePreview;
	final private View 		        _buttonSpeaker;
	final private View 		        _buttonMic;
	final private View 		        _buttonToggleCam;
	final private View 		        _buttonHide;
	final private ImageView     	_imageQuality;
	final private View 		        _buttonHangup;
	final private FrameLayout 	    _frameLayout;
	final private View 		        _previewOverlay;

	/**
	 * The base class receives the description before any lookup. Each cast fails with a
	 * ClassCastException if the description maps an index to a view of another type, while a null
	 * lookup result passes through the cast and is stored as null.
	 */
	public SCVideoCallViewHolder(View view, SCViewDescription vd) {
		super(vd);
		// The frame layout is looked up first, but each lookup is independent of the others, so
		// the order here does not matter.
		_frameLayout 		= (FrameLayout) vd.getView(view, VD_FRAMELAYOUT);
		// The video surface must be a GlSurface in the layout, since the controller side works
		// with it as a rendering surface rather than a plain view.
		_surfaceVideo 		= (GlSurface) vd.getView(view, VD_SURFAcE_VIDEO);
		_containerInfo 		= vd.getView(view, VD_CONTAINER_INFO);
		_containerControls 	= vd.getView(view, VD_CONTAINER_CONTROLS);
		// Kept as a RelativeLayout because the interface exposes the slots container with that
		// type.
		_containerSlots		= (RelativeLayout) vd.getView(view, VD_CONTAINER_SLOTS);
		_textConnection 	= (TextView) vd.getView(view, VD_TEXT_CONNECTION);
		_textFPS 			= (TextView) vd.getView(view, VD_TEXT_FPS);
		_textLostPackets 	= (TextView) vd.getView(view, VD_TEXT_LOST_PACKETS);
		_textDataRate 		= (TextView) vd.getView(view, VD_TEXT_DATA_RATE);
		_textResolution 	= (TextView) vd.getView(view, VD_TEXT_RESOLUTION);
		_textEncodingTime 	= (TextView) vd.getView(view, VD_TEXT_ENCODING_TIME);
		_buttonFillScreen 	= vd.getView(view, VD_BUTTON_FILL_SCREEN);
		_buttonRotatePreview = vd.getView(view, VD_BUTTON_ROTATE_PREVIEW);
		_buttonSpeaker 		= vd.getView(view, VD_BUTTON_SPEAKER);
		_buttonMic 			= vd.getView(view, VD_BUTTON_MIC);
		_buttonToggleCam 	= vd.getView(view, VD_BUTTON_TOGGLE_CAM);
		_buttonHide			= vd.getView(view, VD_BUTTON_HIDE);
		_imageQuality		= (ImageView) vd.getView(view, VD_IMAGE_QUALITY);
		_buttonHangup		= vd.getView(view, VD_BUTTON_HANGUP);
		_previewOverlay		= vd.getView(view, VD_PREVIEW_OVERLAY);
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemSurfaceVideo()
	 */
	@Override
	public GlSurface getItemSurfaceVideo() {
		// Returns the surface found at construction, not a fresh lookup, so views added to the
		// layout later are not seen.
		return _surfaceVideo;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemContainerInfo()
	 */
	@Override
	public View getItemContainerInfo() {
		return _containerInfo;
	}


	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemContainerControls()
	 */
	@Override
	public View getItemContainerControls() {
		return _containerControls;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemContainerSlots()
	 */
	@Override
	public RelativeLayout getItemContainerSlots() {
		// Returned as a RelativeLayout so callers can use its layout rules without their own cast.
		return _containerSlots;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextConnection()
	 */
	@Override
	public TextView getItemTextConnection() {
		// Each text getter hands out the TextView found at construction; callers set its text
		// directly.
		return _textConnection;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextFPS()
	 */
	@Override
	public TextView getItemTextFPS() {
		return _textFPS;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextLostPackets()
	 */
	@Override
	public TextView getItemTextLostPackets() {
		return _textLostPackets;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextDataRate()
	 */
	@Override
	public TextView getItemTextDataRate() {
		return _textDataRate;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextResolution()
	 */
	@Override
	public TextView getItemTextResolution() {
		return _textResolution;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemTextEncodingTime()
	 */
	@Override
	public TextView getItemTextEncodingTime() {
		return _textEncodingTime;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonFillScreen()
	 */
	@Override
	public View getItemButtonFillScreen() {
		// The buttons are returned as plain Views, which is enough for click listeners and
		// visibility changes.
		return _buttonFillScreen;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonRotatePreview()
	 */
	@Override
	public View getItemButtonRotatePreview() {
		return _buttonRotatePreview;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonSpeaker()
	 */
	@Override
	public View getItemButtonSpeaker() {
		return _buttonSpeaker;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonMic()
	 */
	@Override
	public View getItemButtonMic() {
		return _buttonMic;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonToggleCam()
	 */
	@Override
	public View getItemButtonToggleCam(){
		return _buttonToggleCam;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemImageQuality()
	 */
	@Override
	public ImageView getItemImageQuality() {
		// The only getter that returns an ImageView, matching the cast in the constructor.
		return _imageQuality;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonHangup()
	 */
	@Override
	public View getItemButtonHangup() {
		return _buttonHangup;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemPreviewOverlay()
	 */
	@Override
	public View getItemPreviewOverlay() {
		// Returns the overlay view found at VD_PREVIEW_OVERLAY, or null if the description found
		// none.
		return _previewOverlay;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemButtonHide()
	 */
	@Override
	public View getItemButtonHide() {
		// Returns the hide button looked up at VD_BUTTON_HIDE, or null if the description found
		// none.
		return _buttonHide;
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder#getItemFrameLayout()
	 */
	@Override
	public View getItemFrameLayout() {
		// The field holds a FrameLayout, but the interface exposes it only as a View, so callers
		// needing FrameLayout methods must cast.
		return _frameLayout;
	}
}
