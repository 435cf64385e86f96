/*
 * Drives the video-call screen. It binds each control in the view holder to a click handler,
 * reacts to call events that arrive through the video master interface, and manages camera capture
 * and the GL render surface across the activity lifecycle. The video slave always comes from
 * VideoCallManager: setVideoSlave makes this controller its master, and StartVideoThread gives the
 * slave's frame provider to the surface before starting capture. Three observers feed UI updates
 * (audio quality, video-call manager changes and display statistics), and work from background
 * callbacks is posted to the handler. The preview overlay can be dragged, and its margins are
 * stored in the activity's private preferences.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.incoming.IntValueNotifier;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.CacheUtils;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.KeyguardUtils;
import com.belmevia.sdk.lib.util.OrientationUtil;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.custom.ViewVideoCallSlotContext;
import com.belmevia.sdk.pub.gui.videocall.decorator.IVideoCallDecorator;
import com.belmevia.sdk.pub.gui.videocall.decorator.SCVideoCallDecorator;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.video.GlSurface;
import com.belmevia.sdk.pub.video.IVideoMaster;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class SCVideoCallController extends SCBaseController<IVideoCallViewHolder> implements IVideoCallController , IVideoMaster {
	/**
	 * Keys for the four margins of the dragged preview overlay. PreviewTouchListener writes them
	 * on ACTION_UP, and onLoadOverlayPosition reads them back when the overlay is bound.
	 */
	private final static String PREF_PREVIEW_LEFT 		= "pref_preview_left";
	private final static String PREF_PREVIEW_RIGHT 		= "pref_preview_right";
	private final static String PREF_PREVIEW_TOP 		= "pref_preview_top";
	private final static String PREF_PREVIEW_BOTTOM 	= "pref_preview_bottom";

	/**
	 * The last connection quality reported; -1 means none has arrived yet. The first
	 * onConnectionQuality call with any other value therefore triggers a UI update.
	 */
	private int _connectionQuality = -1;
	private final IVideoCallDecorator _decorator = new SCVideoCallDecorator();
	private final AudioQualityObserver _audioObserver = new AudioQualityObserver();
	/**
	 * StartVideoThread always opens capture on the front-facing camera id, even though
	 * onButtonToggleCamClicked can later switch to another camera index.
	 */
	private final int _camId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * The slot list from the previous layout pass. isNewVideoSlot compares new regions against it
	 * by ssrc to decide whether a slot fades in.
	 */
	private ArrayList<SCVideoCallRegion> _currentVideoSlots;
	/**
	 * Blocks overlapping camera switches. It is set before the switch thread starts and cleared in
	 * that thread's finally block, so a failed switch does not leave it stuck.
	 */
	private final SimpleLock _camSwitchLock = new SimpleLock(false);
	private boolean _enableFaceDetection = false;

	/**
	 * When VideoCallManager notifies, the manager's current slave is attached again so this
	 * controller becomes its master.
	 */
	private final Observer _videoCallManagerObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			Ln.d("fc_video", "SCVideoCallController.onCreate() - update video slave...");
			setVideoSlave(getVideoSlave());
		}
	};

	/**
	 * Redecorates the call statistics each time DisplayConfig notifies, then calls the
	 * setScaleMethod hook. Exceptions are printed and swallowed so they do not reach the notifier.
	 * Registered in onResume and removed in onStop.
	 */
	private final Observer _callStatObserver = new Observer(){
		@Override
		public void update(Observable observable, Object data)  {
			try {
				DisplayConfig dc = DisplayConfig.getInstance();
				if(_decorator != null) {
					_decorator.decorateCallStatistics(SCVideoCallController.this, dc);
					setScaleMethod();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	};




	public SCVideoCallController(View root, SCViewDescription description) {
		super(root, description);
	}

	public void enableFaceDetection(boolean enable) {
		// A request to enable face detection is ignored below API 14, because
		// Camera.FaceDetectionListener is only available from that level.
		_enableFaceDetection = enable && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

    @Override
    public boolean enablePreviewAnimation() {
        // Returning false means setVideoSlave and StartVideoThread both disable the surface's
        // start animations. Subclasses can override this to allow them.
        return false;
    }

    public boolean isFaceDetectionEnabled() {
		return _enableFaceDetection;
	}

	private class FaceDetectionListener implements Camera.FaceDetectionListener {
		@Override
		 public void onFaceDetection(Camera.Face[] faces, Camera camera) {
			 SCVideoCallController.this.onFaceDetection(faces, camera);
		}
	}

	/**
	 * Takes Object[] so the signature carries no API-14 type. The cast to Camera.Face[] only runs
	 * on API 14 or later, and the method only logs the face count.
	 */
	protected void onFaceDetection(Object[] faces, Camera camera) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Camera.Face []f = (Camera.Face[])faces;
			Ln.d("fc_video", "## ## ## FaceDetectionListener.onFaceDetection() - faces: %d", f.length);
		}
	}

	/**
	 * Restores saved overlay margins. An absent left margin (the Integer.MIN_VALUE sentinel) means
	 * nothing was saved, so it returns false and leaves the view untouched. Otherwise it changes
	 * the view's existing LayoutParams object in place.
	 */
	protected boolean onLoadOverlayPosition(View v) {
		if(v == null)
			return false;

		SharedPreferences pref 	= getContext().getPreferences(Context.MODE_PRIVATE);
		int l = pref.getInt(PREF_PREVIEW_LEFT, 	Integer.MIN_VALUE);
		if(l != Integer.MIN_VALUE) {
			int r = pref.getInt	(PREF_PREVIEW_RIGHT, Integer.MIN_VALUE);
			int t = pref.getInt	(PREF_PREVIEW_TOP, Integer.MIN_VALUE);
			int b = pref.getInt	(PREF_PREVIEW_BOTTOM, Integer.MIN_VALUE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
			params.leftMargin = l;
			params.rightMargin = r;
			params.topMargin = t;
			params.bottomMargin = b;

			return true;
		}
		return false;
	}



    @Override
    public void onSurfaceVideoClicked(View v) {
        Ln.d("fc_video", "SCvideoCallController.onSurfaceVideoClicked");
		toggleOverlays();
    }

    @Override
	public void onButtonHangupClicked(View v) {
		Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked()");
        // The native session stop and the hangup run on a worker thread so the UI thread is not
        // blocked. The activity finishes right away without waiting for them, and failures are
        // only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    AndroidSipHandler sipHandler = (AndroidSipHandler) SipMediator.getSipHandler();
                    Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - sipHandler: %s", sipHandler);
                    if(sipHandler != null) {
                        Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - stopping native session...");
                        sipHandler.stopNativeSession();
                        Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked() - stopping native session... - done.");
                    }
                    C2CallServiceMediator.getInstance().hangup();
                    FlurryFacade.logEvent(AnalyticsEvent.VideoCallHangupClicked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        getContext().finish();
	}

    @Override
    public void onButtonFillSrceenClicked(View v) {
        // Each click moves the renderer to its next scale method. Nothing happens when the layout
        // has no video surface.
        if(getViewHolder().getItemSurfaceVideo() != null) {
            getViewHolder().getItemSurfaceVideo().getRenderer().nextScaleMethod();
        }
    }

    @Override
    public void onButtonRotatePreviewClicked(View v) {
        Ln.d("fc_tmp", "SCVideoCallController.onButtonRotateClicked()");
        // Rotates capture clockwise, then passes the updated camera-to-device rotation to the
        // slave. The analytics event is logged only when a slave exists.
        GlobalCam.getInstance().rotateClockwise(getContext());
        IVideoSlave videoSlave = getVideoSlave();
        if(videoSlave!=null){
            FlurryFacade.logEvent(AnalyticsEvent.VideoCallRotateCamClicked);
        	videoSlave.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());
        }

    }


    @Override
    public void onButtonSpeakerClicked(View v) {
        // toggleSpeakerphone returns the new state. The decorator redraws the button states before
        // the matching toast is shown.
        boolean speakerOn = SpeakerUtils.toggleSpeakerphone(getContext());
		if(_decorator != null) {
			_decorator.decorateButtonStates(this);
		}
        int text = speakerOn ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
        Toasts.showToast(getContext(), text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onButtonMicClicked(View v) {
    	// The silence flag is read before it is flipped. A previous value of true means the mic is
    	// now on, which is why silence selects the mic-on message.
    	boolean silence = Capture.isGlobalSilence();
    	Capture.setGlobalSilence(!silence);
		if(_decorator != null) {
			_decorator.decorateButtonStates(this);
		}

        int text = silence ? R.string.sc_msg_call_mic_on : R.string.sc_msg_call_mic_off;
        Toasts.showToast(getContext(), text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public synchronized void onButtonToggleCamClicked(View v) {
        Ln.d("fc_video", "ViewVideoCall.onButtonToggleCamClicked()");

    	// The method is synchronized, so checking and setting the lock cannot interleave with
    	// another click. A click during a running switch is dropped, not queued.
    	if(_camSwitchLock.isTrue()) {
    		Ln.w("fc_video", "ViewVideoCall.onButtonToggleCamClicked() - switching cam is already in progress -> ignore");
    		return;
    	}
	    _camSwitchLock.setValue(true);
		// The next camera index wraps around the camera count. For example, with 2 cameras and
		// current index 1, (1 + 1) % 2 gives 0.
		final int idx = (GlobalCam.getInstance().getCurrentDeviceIndex() + 1) % GlobalCam.getInstance().getCameraCount();

		new Thread() {
			public void run() {
				try {
					GlobalCam.getInstance().switchCam(idx);
					// The camera-to-device rotation is recomputed from the current screen rotation
					// after the switch, so it is set for the newly active camera.
					int phoneRotation = OrientationUtil.degreesToRotation(DeviceInfo.getScreenRotation(getContext()));
					GlobalCam.getInstance().updateCamToDeviceRotation(phoneRotation);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					_camSwitchLock.setValue(false);
				}
			}
		}.start();
    }

    @Override
	public void startVideo() {
		Ln.d("fc_video", "ViewVideoCall.startVideo()");
		onStartVideo();
		// Once video starts, proximity handling is stopped and the proximity wake lock is
		// released, so the screen is not blanked during a video call.
		C2CallSdk.instance().getProximityHandler().stop();
		WakeLockManager.getInstance().releaseProximity();
	}

	@Override
	protected IVideoCallViewHolder onCreateViewHolder(View root, SCViewDescription description) {
		return new SCVideoCallViewHolder(root, description);
	}


	@Override
	protected void onBindViewHolder(IVideoCallViewHolder holder) {
		// Each control has its own protected bind hook, so a subclass can rebind a single control
		// by overriding just one method.
		onBindSurfaceVideo			(holder);
		onBindButtonHangup			(holder);
		onBindButtonFillScreen		(holder);
		onBindButtonRotatePreview	(holder);
		onBindButtonSpeaker			(holder);
		onBindButtonMic				(holder);
		onbindButtonToggleCam		(holder);
		onBindPreviewOverlay		(holder);
	}


	protected void onBindPreviewOverlay(IVideoCallViewHolder holder) {
		final View v = holder.getItemPreviewOverlay();
		// The drag listener is attached first, then any saved position is restored onto the
		// overlay's layout params.
		bindTouchListener(v, new PreviewTouchListener());
		onLoadOverlayPosition(v);
	}




	protected void onBindSurfaceVideo(IVideoCallViewHolder holder) {
		final GlSurface s = holder.getItemSurfaceVideo(); 
		if(s==null)
			return;
		
		
		
		bindClickListener(s, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSurfaceVideoClicked(v);
			}
		});
		
		// The renderer receives the preview overlay view, and click sounds are disabled so tapping
		// the video surface to toggle the controls is silent.
		s.getRenderer().setVideoView((View)holder.getItemPreviewOverlay());
		s.setSoundEffectsEnabled(false);
	}
	
	protected void onBindButtonHangup(IVideoCallViewHolder holder){
		bindClickListener(holder.getItemButtonHangup(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonHangupClicked(v);
			}
		});
		
		// Click sounds are turned off only when the hangup button exists in the layout; the same
		// pattern repeats for the other buttons.
		if(holder.getItemButtonHangup() != null) {
			holder.getItemButtonHangup().setSoundEffectsEnabled(false);
		}
	}


    protected void onBindButtonFillScreen(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonFillScreen(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onButtonFillSrceenClicked(v);
            }
        });
        
        if(holder.getItemButtonFillScreen() != null) {
			holder.getItemButtonFillScreen().setSoundEffectsEnabled(false);
		}

    }





	protected void onBindButtonRotatePreview(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonRotatePreview(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonRotatePreviewClicked(v);
            }
        });
        
        if(holder.getItemButtonRotatePreview() != null) {
			holder.getItemButtonRotatePreview().setSoundEffectsEnabled(false);
		}
    }
	
	
	protected void onBindButtonSpeaker(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonSpeaker(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSpeakerClicked(v);
            }
        });
        
        if(holder.getItemButtonSpeaker() != null) {
			holder.getItemButtonSpeaker().setSoundEffectsEnabled(false);
		}
    }
	
	protected void onBindButtonMic(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonMic(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonMicClicked(v);
            }
        });
        
        if(holder.getItemButtonMic() != null) {
			holder.getItemButtonMic().setSoundEffectsEnabled(false);
		}
    }


	protected void onbindButtonToggleCam(IVideoCallViewHolder holder) {
		bindClickListener(holder.getItemButtonToggleCam(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonToggleCamClicked(v);
			}
		});

		if(holder.getItemButtonToggleCam() != null) {
			holder.getItemButtonToggleCam().setSoundEffectsEnabled(false);
		}
	}

	@Override
	public void onVideoStopped() {
		Ln.d("fc_video", "ViewVideoCall.onVideoStopped()");

        // The surface is stopped first, then the slave is cleared from the manager, and finally
        // capture is stopped and destroyed.
        GlSurface s = getViewHolder().getItemSurfaceVideo();
        if(s != null) {
            s.onVideoStopped();
        }

		VideoCallManager.getInstance().clearVideoSlave();
		GlobalCam.getInstance().stopAndDestroyCapture();
	}

	@Override
	public void onStartVideo() {
		Ln.d("fc_video", "ViewVideoCall.onStartVideo()");
		// getVideoSlave is evaluated on the calling thread, so the new thread works with the slave
		// that was current when video started.
		new StartVideoThread(getVideoSlave()).start();
		
	}

	@Override
	public void onConnectionQuality(final int q) {
		// Repeated identical values are ignored. Only a change is stored and posted to the
		// handler, where the decorator redraws the quality indicator.
		if(q != _connectionQuality) {
			_connectionQuality = q;
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					onupdateConnectionQuality();
				}
			});
			
		}
	}

	@Override
	public void onVideoStreamAdded(final long vidId) {
		Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded() - %d", vidId);
	}

	@Override
	public void onUpdateVideoSlots(final ArrayList<SCVideoCallRegion> regions) {
		Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded()");
		// The builder only collects the region rectangles for the debug log at the end; it does
		// not affect the slots.
		StringBuilder b = new StringBuilder();
		for(SCVideoCallRegion region : regions) {
			b.append(String.format(Locale.getDefault(), "[%d, %d, %d, %d]",
					region.rect.left, region.rect.top, region.rect.right, region.rect.bottom))
					.append("\n");
		}
		// Slot views are rebuilt on the handler because the callback may run off the UI thread and
		// views must be changed there.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				generateVideoContextViews(regions);
		
			}
		});

		Ln.d("fc_video", " + + + SCvideoCallController.onVideoStreamAdded() - handleslotSizeChanged: \n%s", b.toString());
	}

	@Override
	public void onVideoPreStop() {
		Ln.d("fc_video", "SCvideoCallController.onVideoPreStop()");
	}
	
	@Override
	public IVideoSlave getVideoSlave()  {
		return VideoCallManager.getInstance().getVideoSlave();
	}

	@Override 
	public void setVideoSlave(IVideoSlave vs) {
		Ln.d("fc_video", "SCVideoCallController.setVideoSlave() - %s", vs);
		// Registers this controller as the slave's master. Start animations are enabled only if
		// preview animation is allowed, no frame has been received yet, and the call is not a
		// group call.
		if(vs != null) {
			vs.setVideoMaster(this);
            Ln.d("fc_video", "###################################### SCvideoCallController.setVideoSlave() - %d", vs.getReceivedFrameCount());
            boolean enablePreview = false;
            if(enablePreviewAnimation() && vs.getReceivedFrameCount() == 0 && !vs.isGroup()) {
                enablePreview = true;
            }
            if(getViewHolder().getItemSurfaceVideo() != null) {
				getViewHolder().getItemSurfaceVideo().enableStartAnimations(enablePreview);
			}

		}	
	}

	
	
	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, the camera-to-device rotation is recomputed from the
        // screen rotation and pushed to the slave. Returning true marks the change as handled.
        int phoneRotation = OrientationUtil.degreesToRotation(DeviceInfo.getScreenRotation(getContext()));
        GlobalCam.getInstance().updateCamToDeviceRotation(phoneRotation);
        IVideoSlave vs = getVideoSlave();
        if(vs!= null) vs.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());
        
        return true;
	}

	public void toggleOverlays() {
		View v = getViewHolder().getItemContainerControls();		
		if(v !=  null) {
			// The controls count as hidden when their container is either INVISIBLE or GONE. In
			// that case this call shows them; otherwise it hides them.
			boolean enable = (v.getVisibility() != View.VISIBLE);
			showControls(enable);
		}
	}

	public void showControls(boolean show) {
		if(getViewHolder() != null) {
			final View cc = getViewHolder().getItemContainerControls();
			final RelativeLayout vt = getViewHolder().getItemContainerSlots();
            final View ci = getViewHolder().getItemContainerInfo();
			if(cc != null) {
				setVisibility(cc, show);
                // The rotate-preview button follows the controls' visibility. The info container
                // does the same, while the slot container does the opposite.
                setVisibility(getViewHolder().getItemButtonRotatePreview(), show);
				// the slot overlays are shown only while the controls are hidden
				if(vt != null)
					setVisibility(vt, 	!show);
                if(ci != null)
                    setVisibility(ci, show);
			}
		}
	}

	/**
	 * A no-op hook that the statistics observer calls after decoration. Subclasses can override it
	 * to adjust scaling.
	 */
	protected void setScaleMethod() {

	}

	protected void onupdateConnectionQuality() {
		if(_decorator != null) {
			_decorator.decorateConnectionQuality(this, _connectionQuality);
		}
	}
	
	private void generateVideoContextViews(final ArrayList<SCVideoCallRegion> regions ) {
		RelativeLayout rl = getViewHolder().getItemContainerSlots();
		// If regions is null or the slot container is missing, the existing views and
		// _currentVideoSlots stay unchanged. The list is assigned after the loop so isNewVideoSlot
		// still compares against the previous layout.
		if(regions != null && rl != null) {
			rl.removeAllViews();
			for(SCVideoCallRegion region : regions) {
				addVideoContextView(region);
			}
			_currentVideoSlots = regions;
		}		
	}

	private void addVideoContextView(SCVideoCallRegion region) {
		RelativeLayout rl = getViewHolder().getItemContainerSlots();				
		if(region != null && region.rect != null && rl != null){
			// The view is inflated without a parent, and addView then gives it default
			// RelativeLayout params, which makes the cast valid. For example, a rect of (10, 20,
			// 330, 260) becomes a 320x240 view with left margin 10 and top margin 20.
			final ViewVideoCallSlotContext v = (ViewVideoCallSlotContext)LayoutInflater.from(getContext()).inflate(R.layout.sc_videocall_slot_context, null);
			rl.addView(v);
			
			final RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)v.getLayoutParams();
			parms.width = region.rect.width();
			parms.height = region.rect.height();
			parms.leftMargin = region.rect.left;
			parms.topMargin = region.rect.top;
			v.setLayoutParams(parms);
			v.requestLayout();

			boolean fadeIn = isNewVideoSlot(region);
			v.setData(region, fadeIn);			

		}
		else {
			Ln.w("fc_video", "addVideoContextView() - invalid data: %s / %s", region);
		}
	}

	/**
	 * A region fades in when its ssrc does not appear in the previous slot list. With no previous
	 * list, every region that has info is new. A region without info never fades in.
	 */
	private boolean isNewVideoSlot(final SCVideoCallRegion region) {
		if(region == null || region.info == null)
			return false;
		
		if(_currentVideoSlots != null) {
			for(SCVideoCallRegion current : _currentVideoSlots) {
				if(current.info != null && current.info.ssrc == region.info.ssrc)
					return false;
			}
			return true;
		}
		
		return true;
	}

	@Override
	public void onCreate(Activity ctx, SCActivityResultDispatcher dispatcher) {
		super.onCreate(ctx, dispatcher);

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        // A full wake lock is acquired and the keyguard is disabled, so the call screen stays on
        // and appears over the lock screen.
        WakeLockManager.getInstance().releaseProximity();
        WakeLockManager.getInstance().acquireFull();
        KeyguardUtils.disableKeyguard2(ctx);

        // While this activity is in front, the hardware volume keys adjust the voice-call stream
        // instead of media volume.
        ctx.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        IntValueNotifier.getInstance().addObserver(_audioObserver);

        try {
        	WakeLockManager.getInstance().releaseProximity();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The manager observer is registered last. onDestroy removes it together with the audio
		// observer.
		VideoCallManager.getInstance().addObserver(_videoCallManagerObserver);
		Ln.d("fc_video", "SCvideoCallController.onCreate() - done.");
		
	}

	/**
	 * Holds the slave captured when video started. Its work synchronizes on the controller, the
	 * same monitor that onButtonToggleCamClicked uses.
	 */
	private class StartVideoThread extends Thread {
		private final IVideoSlave _videoSlave;

		public StartVideoThread(IVideoSlave vs) {
			_videoSlave = vs;
		}

		public void run() {
			IVideoCallViewHolder vh = getViewHolder();
			if(vh == null)
				return;
			
			try {
				GlSurface surface = vh.getItemSurfaceVideo();
				synchronized (SCVideoCallController.this) {
					if(surface != null && _videoSlave != null) {
                        surface.enableStartAnimations(enablePreviewAnimation() && _videoSlave.getReceivedFrameCount() == 0);
                        surface.setFrameProvider(_videoSlave.getFrameProvider());
						// The resolution comes from the front camera's supported list at the
						// default index chosen by GlobalCam. Any failure, such as an index outside
						// the list, is caught and printed below.
						int idx = GlobalCam.getInstance().getDefaultResolutionIdx2(false);
						SCResolutionList res = GlobalCam.getInstance().getSupportedResolutionsFor(Camera.CameraInfo.CAMERA_FACING_FRONT);
						Ln.d("fc_video", "SCVideoCallController.StartVideoThread() - idx: %d, reolutions: %s", idx, res);

						SCResolution resolution = res.get(idx);

						GlobalCam.getInstance().startCapture(_videoSlave,
									_camId,			
									resolution.width,
									resolution.height,
									15);


						// The rotation is computed after capture has started and is applied to the
						// slave, so the first frames match the current screen orientation.
						int phoneRotation = OrientationUtil.degreesToRotation(DeviceInfo.getScreenRotation(getContext()));
						GlobalCam.getInstance().updateCamToDeviceRotation(phoneRotation);

						_videoSlave.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());

						Ln.d("fc_video", "## ## ## FaceDetection - max faces: %d", GlobalCam.getInstance().getMaxFaceCount());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onDestroy() {
        Ln.d("fc_video", "onDestroy()");
	    
        // The surface is told the activity is ending, and both observers are removed so the
        // manager and the notifier stop calling into this controller. Caches are then cleared.
        getViewHolder().getItemSurfaceVideo().onActivityDestroyed();
	    VideoCallManager.getInstance().deleteObserver(_videoCallManagerObserver);

        IntValueNotifier.getInstance().deleteObserver(_audioObserver);
        CacheUtils.clearCaches();
        super.onDestroy();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		DisplayConfig.getInstance().deleteObserver(_callStatObserver);
		Ln.d("fc_video", "onStart()");
	}

	@Override
	public void onResume() {
		Ln.d("fc_video", "onResume()");

		super.onResume();
		try {			
			// Each resume registers the statistics observer, resumes the surface and puts the
			// slave into PlayAndCapture. Exceptions are printed, and the hands-free check still
			// runs afterwards.
			DisplayConfig.getInstance().addObserver(_callStatObserver);


            GlSurface s = getViewHolder().getItemSurfaceVideo();
			if(s != null) {
				s.onResume();
			}

			IVideoSlave vCall = VideoCallManager.getInstance().getVideoSlave();
			if(vCall != null) {
				vCall.setVideoState(IVideoSlave.State.PlayAndCapture);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		handleHandsFreeNotSupported();
	}

	private void handleHandsFreeNotSupported() {
		final int apiLevel = Build.VERSION.SDK_INT;
		
		// Below API 9, a centered warning toast appears on every resume.
		if(apiLevel < Build.VERSION_CODES.GINGERBREAD) {
		    final Context ctx = getContext();
		    Toast t = Toast.makeText(ctx, R.string.sc_msg_call_native_audio_unsupported, Toast.LENGTH_LONG);
		    t.setGravity(Gravity.CENTER, 0, 0);
		    t.show();
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
        GlSurface s = getViewHolder().getItemSurfaceVideo();
        if(s != null) {
            s.onPause();
        }
	}

	@Override
	public void onStop() {
        Ln.d("fc_video", "SCVideoCallController.onStop()");
		try {
		    IVideoSlave vCall = VideoCallManager.getInstance().getVideoSlave();
		    if(vCall != null) {
		    	// Mirrors onResume: the slave is set to Pause and the statistics observer is
		    	// removed before the base stop runs.
		    	vCall.setVideoState(IVideoSlave.State.Pause);
		    }
		    
		    
			DisplayConfig.getInstance().deleteObserver(_callStatObserver);			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onStop();
	}

	@Override
	public void onButtonHideClicked(View v) {
	}

	@Override
	public void resetFixedPosition() {
	}


	@Override
	public boolean onBackPressed() {
		// The back key never leaves the call. It only toggles the overlays, and returning true
		// consumes the event.
		toggleOverlays();
		return true;
	}

	private class AudioQualityObserver implements Observer {

		@Override
		public void update(Observable observable, final Object data) {
			// Any quality other than 0, or a null value, is ignored. The warning and the speaker
			// change are posted to the handler instead of running on the notifier's thread.
			Integer q = (Integer)data; 

			// a quality of 0 means bad audio: warn and turn the speaker off
			if(q!=null && q == 0){
				getHandler().post(new Runnable() {					
					@Override
					public void run() {
						Toast t = Toast.makeText(getContext(), R.string.sc_msg_call_bad_audio, Toast.LENGTH_LONG);						
						
					    t.setGravity(Gravity.TOP, 0, 0);
					    t.show();

						SpeakerUtils.setSpeakerphoneOn2(getContext(), false);
						if(_decorator != null) {
							_decorator.decorateButtonStates(SCVideoCallController.this);
						}
					}
				});
				
			}			
		}
	}

	protected class PreviewTouchListener implements View.OnTouchListener{
		/**
		 * Hold the overlay's margins and the raw touch point from ACTION_DOWN. Each MOVE measures
		 * from this starting state.
		 */
		private int _dx, _dy, _dLeft, _dRight, _dTop, _dBottom;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			int x = (int)ev.getRawX();
			int y = (int)ev.getRawY();
			Ln.d("perch", "VideoCallController.onTouch() - action: %d, x: %d, y: %d", ev.getAction(), x, y);
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)v.getLayoutParams();
			if(rp == null)
				return true;

			switch (ev.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					_dLeft = rp.leftMargin;
					_dRight = rp.rightMargin;
					_dTop = rp.topMargin;
					_dBottom = rp.bottomMargin;
					_dx = x;
					_dy = y;
					break;
				}

				case MotionEvent.ACTION_UP: {
					// On release, the current margins are written with commit, which saves
					// synchronously, so the next onLoadOverlayPosition restores this position.
					SharedPreferences pref = getContext().getPreferences(Context.MODE_PRIVATE);
					pref.edit()
							.putInt(PREF_PREVIEW_LEFT, 	rp.leftMargin)		
							.putInt(PREF_PREVIEW_RIGHT, rp.rightMargin)
							.putInt(PREF_PREVIEW_TOP, 	rp.topMargin)
							.putInt(PREF_PREVIEW_BOTTOM, rp.bottomMargin)
							.commit()
					;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					// Left and top grow by the finger's offset while right and bottom shrink by
					// the same amount, so the overlay moves without resizing. For example,
					// pressing at x = 100 with margins left 20 and right 300, then moving to x =
					// 130, gives left 50 and right 270.
					rp.leftMargin = _dLeft + x - _dx;
					rp.rightMargin = _dRight + _dx - x;
					rp.topMargin = _dTop + y - _dy;
					rp.bottomMargin = _dBottom + _dy - y;
					v.setLayoutParams(rp);
					break;
				}
			}

			// Returns true in all cases, including missing layout params, so the overlay consumes
			// the whole gesture and clicks underneath do not fire.
			return true;
		}
	}


}
