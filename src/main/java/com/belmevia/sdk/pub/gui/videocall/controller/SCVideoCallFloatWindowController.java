/*
 * Runs a floating video-call window that sits on top of other apps through the WindowManager. It
 * wires the view holder's video surface and buttons to handlers, and it moves or resizes the
 * window by changing the WindowManager.LayoutParams kept in _windowManagerLayoutParams. It also
 * starts camera capture into the video slave held by VideoCallManager. Dragging the surface turns
 * raw screen coordinates into window x/y, using an offset for each orientation that the first
 * press computes; dragging the preview overlay changes its margins, which are saved in preferences
 * and restored on bind. Lifecycle callbacks add and remove the audio-quality, display-config and
 * video-manager observers and the accelerometer listener. onBindViewHolder must run before any
 * resize, move or hide, because it sets up the window manager, the params and the frame layout
 * that those paths use.
 */
package com.belmevia.sdk.pub.gui.videocall.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.incoming.IntValueNotifier;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.sip.AndroidSipHandler;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.util.CacheUtils;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.KeyguardUtils;
import com.belmevia.sdk.lib.util.OrientationUtil;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.WakeLockManager;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.common.SCRotation;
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

public class SCVideoCallFloatWindowController extends SCBaseController<IVideoCallViewHolder> implements SensorEventListener,
        IVideoCallController, IVideoMaster {
    /**
     * Keys for the preview overlay's four margins. PreviewTouchListener writes all four together
     * on ACTION_UP, and loadOverlayPosition reads them back when the view is bound.
     */
    private static final String PREF_PREVIEW_BOTTOM = "pref_preview_bottom";
    private static final String PREF_PREVIEW_LEFT = "pref_preview_left";
    private static final String PREF_PREVIEW_RIGHT = "pref_preview_right";
    private static final String PREF_PREVIEW_TOP = "pref_preview_top";

    /**
     * Constant camera id passed to getSupportedResolutionsFor and startCapture in
     * StartVideoThread. Toggling the camera goes through switchCam with a device index and does
     * not change this value.
     */
    private final int _camId = 1;
    /**
     * Makes sure only one camera switch thread runs at a time. onButtonToggleCamClicked sets it
     * before starting the thread, and the thread clears it in its finally block, so a switch that
     * throws still releases it.
     */
    private final SimpleLock _camSwitchLock = new SimpleLock(false);
    /**
     * True only when it was requested and the device runs API level 14 or higher; see
     * enableFaceDetection.
     */
    private boolean _enableFaceDetection = false;

    // Holds the current quality indicator.
    private int _connectionQuality = -1;

    // Holds decorator responsible for all UI updates.
    private final IVideoCallDecorator _decorator = new SCVideoCallDecorator();
    private SensorManager _sensorManager;
    private Sensor _accelerometer;
    /**
     * Wall-clock milliseconds of the last accelerometer event that was handled. Starting at 0 lets
     * the first event through, and after that onSensorChanged handles at most one event every 2000
     * ms.
     */
    private long _lastSensorEvent = 0;

    // Observes the global audio quality.
    // Audio quality indicates if the micophone is working as expected.
    // If the audio quality is bad, the user interface should
    // indicate the user that the microphone has a problem.
    private final AudioQualityObserver _audioObserver = new AudioQualityObserver();

    // _startX, _startY hold the touch coordinates of the view.
    private float _startX, _startY;

    // _x, _y hold the raw touch position, used to compute the new position of the view
    private float _x, _y;

    // Indicates the current portrait state of the device.
    private boolean _portrait;

    // We need to fix the move-offset, in case the view has to be moved.
    // offets holds the various values for portrait and landscape mode.
    private boolean _portraitFixed;

    // We need to fix the move-offset, in case the view has to be moved.
    // offets holds the various values for portrait and landscape mode.
    private boolean _landscapeFixed;

    // Offsets used to calculate the new view position in portrait mode.
    // Portrait offsets.
    private int _portraitFixX = 0;
    // Offsets used to calculate the new view position in portrait mode.
    // Portrait offsets.
    private int _portraitFixY = 0;
    // Offsets used to calculate the new view position in landscape mode.
    // Landscape offsets.
    private int _landscapeFixX = 0;
    // Offsets used to calculate the new view position in landscape mode.
    // Landscape offsets.
    private int _landscapeFixY = 0;
    /**
     * Length of the window's long side. It is the display resolution's aspect ratio times one
     * third of the largest screen dimension, computed by calculateLength.
     */
    private int _actualLength;
    /**
     * Once set, calculateLength keeps the first _actualLength and does not read the DisplayConfig
     * resolution again.
     */
    private boolean _isCalculated;
    /**
     * Current window width in pixels. onBindViewHolder sets it to one third of the largest screen
     * dimension, and getWindowWidth updates it.
     */
    private int _width;
    /**
     * Current window height in pixels, set the same way as _width but through getWindowHeight.
     */
    private int _height;
    /**
     * When true, the window is sized MATCH_PARENT in both directions and
     * OnVideoSurfaceTouchListener ignores drags.
     */
    private boolean _fillScreen;
    /**
     * Container animated by onToggleHideClicked; whether it is shown decides if a toggle hides or
     * shows the window. It is assigned at the end of onBindViewHolder.
     */
    private FrameLayout _framelayout;
    private WindowManager _windowManager;
    /**
     * Params of the floating view, taken from the SDK instance in onBindViewHolder. They are
     * changed in place and then pushed with updateViewLayout whenever size or position changes.
     */
    private WindowManager.LayoutParams _windowManagerLayoutParams;

    public SCVideoCallFloatWindowController(View view, SCViewDescription description) {
        super(view, description);

    }

    // ################################# PUBLIC METHODS ##################################################

    /**
     * Starts or stops the face detection feature.
     *
     * @param enabled The enable stats of the face detection feature.
     */
    public void enableFaceDetection(boolean enabled) {
        // The camera face detection API only exists from API level 14, so on older devices the
        // flag stays false even if detection is requested.
        this._enableFaceDetection = enabled && (android.os.Build.VERSION.SDK_INT >= 14);
    }

    /**
     * This method should be overriden to enable/disable the preview animation.
     *
     * @return The enabled state of the preview animation.
     */
    @Override
    public boolean enablePreviewAnimation() {
        // Both setVideoSlave and StartVideoThread combine this with a received-frame count of 0. A
        // subclass that returns false therefore turns off the start animation in both places.
        return true;
    }

    public boolean isFaceDetectionEnabled() {
        return this._enableFaceDetection;
    }

    /**
     * Gets the faces passed on by FaceDetectionListener and only logs how many there are. The cast
     * to Camera.Face[] runs only on API 14 or higher, where that type exists.
     */
    protected void onFaceDetection(Object[] faces, Camera camera) {
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            final Camera.Face[] cameraFaces = (Camera.Face[]) faces;
            Ln.d("fc_video", "## ## ## FaceDetectionListener.onFaceDetection() - faces: %d", cameraFaces.length);
        }
    }

    /**
     * Integer.MIN_VALUE is the default and means nothing has been saved yet. Only the left key is
     * checked, because all four margins are always written together. The view's params must be
     * RelativeLayout.LayoutParams, otherwise the cast throws. Returns true only when saved margins
     * were applied; a null view or an empty preference store returns false.
     */
    private boolean loadOverlayPosition(View view) {
        boolean ret = false;
        if (view != null) {
            SharedPreferences prefs = getContext().getPreferences(Context.MODE_PRIVATE);
            int left = prefs.getInt(PREF_PREVIEW_LEFT, Integer.MIN_VALUE);
            int right = prefs.getInt(PREF_PREVIEW_RIGHT, Integer.MIN_VALUE);
            int top = prefs.getInt(PREF_PREVIEW_TOP, Integer.MIN_VALUE);
            int bottom = prefs.getInt(PREF_PREVIEW_BOTTOM, Integer.MIN_VALUE);
            if (left != Integer.MIN_VALUE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = left;
                params.rightMargin = right;
                params.topMargin = top;
                params.bottomMargin = bottom;
                ret = true;
            }
        }
        return ret;
    }

    // ############################# INTERFACE IVideoCallControler ##############################################


    @Override
    public void onSurfaceVideoClicked(View view) {
        // Reached from both a click and a long click on the video surface. It swaps the control
        // views against the slot context views.
        Ln.d("fc_video", "SCvideoCallController.onSurfaceVideoClicked");
        toggleOverlays();
    }

    /**
     * Hangup runs on a new thread. It stops the native SIP session if a handler exists, hangs up
     * through the service mediator, logs an analytics event and finally asks the SDK to close the
     * float view. An exception at any step skips the steps after it and is only printed, so in
     * that case the close call is never reached.
     */
    @Override
    public void onButtonHangupClicked(View view) {
        Ln.d("fc_video", "SCvideoCallController.onButtonHangupClicked()");

        (new Thread() {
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

                    // #### FLURRY ANALYTICS ####
                    FlurryFacade.logEvent(AnalyticsEvent.VideoCallHangupClicked);

                    C2CallSdk.startControl().closeVideoCallFloatView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Flips _fillScreen, then updates the button icon and resizes the window. It depends on
     * onBindViewHolder having set _windowManager and its params.
     */
    @Override
    public void onButtonFillSrceenClicked(View view) {
        if(_fillScreen){ _fillScreen = false ;}else{_fillScreen = true;}

        updateFillScreenButtonState();
        updateViewLayout();
    }

    private void updateFillScreenButtonState(){
        // The icon shows the action that is available: the full-screen icon while the window is
        // small, and the return icon while it fills the screen. The holder's item must be an
        // ImageButton for the cast.
        int resId = !_fillScreen ? R.drawable.sc_av_full_screen : R.drawable.sc_av_return_from_full_screen;

        ImageButton btnFillScreen = (ImageButton) getViewHolder().getItemButtonFillScreen();
        btnFillScreen.setImageResource(resId);
    }

    /**
     * A small window takes its size from getWindowWidth and getWindowHeight, which depend on the
     * orientation and on group calls; full-screen mode uses MATCH_PARENT. Either way the change
     * only shows once updateViewLayout pushes the changed params.
     */
    private void updateViewLayout(){
        if(!_fillScreen){
            _windowManagerLayoutParams.width = getWindowWidth();
            _windowManagerLayoutParams.height = getWindowHeight();
        }else{
            _windowManagerLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            _windowManagerLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        _windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
    }
    /**
     * Rotates the global camera clockwise, then gives the video slave the new cam-to-device
     * rotation so the sent picture matches. The analytics event and the slave update happen only
     * when a slave exists.
     */
    @Override
    public void onButtonRotatePreviewClicked(View view) {
        Ln.d("fc_tmp", "SCVideoCallController.onButtonRotateClicked()");
        GlobalCam.getInstance().rotateClockwise(getContext());

        IVideoSlave videoSlave = getVideoSlave();
        if (videoSlave != null) {
            // #### FLURRY ANALYTICS ####
            FlurryFacade.logEvent(AnalyticsEvent.VideoCallRotateCamClicked);
            videoSlave.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());
        }
    }

    @Override
    public void onButtonSpeakerClicked(final View view) {
        // toggleSpeakerphone returns the new state. The decorator refreshes the buttons before the
        // toast so that the icon and the message agree.
        boolean isSpeakerphoneOn = SpeakerUtils.toggleSpeakerphone(getContext());
        if (_decorator != null) {
            _decorator.decorateButtonStates(this);
        }

        int msgId = isSpeakerphoneOn ? R.string.sc_msg_call_speaker_on : R.string.sc_msg_call_speaker_off;
        Toasts.showToast(getContext(), msgId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onButtonMicClicked(final View view) {
        // The state is read before it is flipped, so the message describes the new state. For
        // example, if silence was true, silence becomes false and the "mic on" message is shown.
        boolean isSilence = Capture.isGlobalSilence();
        // toggle global silence flag
        Capture.setGlobalSilence(!isSilence);
        if (_decorator != null) {
            _decorator.decorateButtonStates(this);
        }
        int msgId = isSilence ? R.string.sc_msg_call_mic_on : R.string.sc_msg_call_mic_off;
        Toasts.showToast(getContext(), msgId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * The method is synchronized and also uses _camSwitchLock. A second click while a switch
     * thread is still running is logged and ignored.
     */
    @Override
    public synchronized void onButtonToggleCamClicked(final View view) {
        Ln.d("fc_video", "ViewVideoCall.onButtonToggleCamClicked()");
        if (_camSwitchLock.isTrue()) {
            Ln.w("fc_video", "ViewVideoCall.onButtonToggleCamClicked() - switching cam is already in progress -> ignore");
            return;
        }
        _camSwitchLock.setValue(true);
        // Cycles to the next camera and wraps around. With 2 cameras and current index 1, (1 + 1)
        // % 2 = 0. The index is computed on the caller's thread before the worker starts.
        final int idx = (GlobalCam.getInstance().getCurrentDeviceIndex() + 1) % GlobalCam.getInstance().getCameraCount();
        Thread switchCamThread = new Thread() {
            @Override
            public void run() {
                try {
                    GlobalCam.getInstance().switchCam(idx);

                    // After a switch, the new camera's rotation relative to the device is derived
                    // again from the current screen rotation.
                    int rotation = DeviceInfo.getScreenRotation(getContext());
                    int camOrientation = OrientationUtil.degreesToRotation(rotation);

                    GlobalCam.getInstance().updateCamToDeviceRotation(camOrientation);

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    _camSwitchLock.setValue(false);
                }
            }
        };
        switchCamThread.start();
    }

    @Override
    public void onButtonHideClicked(View view) {
        // The hide button shares the zoom animation path with onToggleHideClicked.
        onToggleHideClicked(view);
    }

    /**
     * Starts the video. For smooth starting-transition, the play-video method is
     * executed as background task.
     */
    @Override
    public void startVideo() {
        Ln.d("fc_video", "ViewVideoCall.startVideo()");
        // Starts the capture thread, then stops the proximity handler and releases the proximity
        // wake lock, so proximity handling is not active while video is running.
        onStartVideo();
        C2CallSdk.instance().getProximityHandler().stop();
        WakeLockManager.getInstance().releaseProximity();
    }

    @Override
    protected IVideoCallViewHolder onCreateViewHolder(View rootView, SCViewDescription description) {
        Ln.d("fc_test", "onCreateViewHolder() !!!!!");
        return new SCVideoCallViewHolder(rootView, description);
    }

    @Override
    protected void onBindViewHolder(IVideoCallViewHolder holder) {
    	// Takes the window service from the application context. Its params and the starting size
    	// come from here, and later resize and move calls rely on them. For example, a largest
    	// screen dimension of 1920 gives a 640 x 640 starting size.
    	_windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	_windowManagerLayoutParams = C2CallSdk.instance().getLayoutParams();
    	_width = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
        _height = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
        
    	
        onBindSurfaceVideo(holder);
        onBindButtonHangup(holder);
        onBindButtonFillScreen(holder);
        onBindButtonRotatePreview(holder);
        onBindButtonSpeaker(holder);
        onBindButtonMic(holder);
        onBindButtonToggleCam(holder);
        onBindButtonHide(holder);
        onBindPreviewOverlay(holder);
        // Assigned after the other bindings; onToggleHideClicked needs it to be set.
        _framelayout = (FrameLayout) holder.getItemFrameLayout();
        
    }

    private void onBindPreviewOverlay(IVideoCallViewHolder holder) {
        View previewOverlay = holder.getItemPreviewOverlay();
        // The overlay gets its drag listener first, then its saved margins are restored from
        // preferences.
        bindTouchListener(previewOverlay, new PreviewTouchListener());
        loadOverlayPosition(previewOverlay);
    }

    /**
     * The surface touch listener returns false, so the click and long-click listeners still
     * receive the event. A long press only toggles the overlays while the info container is shown.
     * It returns true, which consumes the long click so that no click follows it.
     */
    private void onBindSurfaceVideo(IVideoCallViewHolder holder) {
        GlSurface surfaceVideo = holder.getItemSurfaceVideo();
        if (surfaceVideo != null) {
            bindTouchListener(surfaceVideo, new OnVideoSurfaceTouchListener());
            bindClickListener(surfaceVideo, new View.OnClickListener() {
                public void onClick(View v) {
                    onSurfaceVideoClicked(v);
                }
            });
            bindLongClickListener(surfaceVideo, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (getViewHolder().getItemContainerInfo().isShown()) {
                        onSurfaceVideoClicked(view);
                    }
                    return true;
                }
            });
            // The renderer is given the preview overlay view.
            surfaceVideo.getRenderer().setVideoView(holder.getItemPreviewOverlay());
            surfaceVideo.setSoundEffectsEnabled(false);
        }
    }

    private void onBindButtonHangup(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonHangup(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonHangupClicked(v);

            }
        });
        // Click sounds are turned off here and for the other buttons. The call is guarded because
        // the holder may return null for an item the layout does not have.
        if (holder.getItemButtonHangup() != null)
            holder.getItemButtonHangup().setSoundEffectsEnabled(false);
    }

    private void onBindButtonFillScreen(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonFillScreen(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonFillSrceenClicked(v);
            }
        });
        if (holder.getItemButtonFillScreen() != null)
            holder.getItemButtonFillScreen().setSoundEffectsEnabled(false);
    }

    private void onBindButtonRotatePreview(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonRotatePreview(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonRotatePreviewClicked(v);
            }
        });
        if (holder.getItemButtonRotatePreview() != null)
            holder.getItemButtonRotatePreview().setSoundEffectsEnabled(false);

    }

    private void onBindButtonSpeaker(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonSpeaker(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonSpeakerClicked(v);
            }
        });
        if (holder.getItemButtonSpeaker() != null)
            holder.getItemButtonSpeaker().setSoundEffectsEnabled(false);

    }

    private void onBindButtonMic(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonMic(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonMicClicked(v);

            }
        });
        if (holder.getItemButtonMic() != null)
            holder.getItemButtonMic().setSoundEffectsEnabled(false);

    }

    private void onBindButtonToggleCam(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonToggleCam(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonToggleCamClicked(v);
            }
        });
        if (holder.getItemButtonToggleCam() != null)
            holder.getItemButtonToggleCam().setSoundEffectsEnabled(false);

    }

    private void onBindButtonHide(IVideoCallViewHolder holder) {
        bindClickListener(holder.getItemButtonHide(), new View.OnClickListener() {
            public void onClick(View v) {
                onButtonHideClicked(v);
            }
        });
        // Unlike the other buttons, the hide button is not muted but made visible.
        if (holder.getItemButtonHide() != null)
            holder.getItemButtonHide().setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoStopped() {
        Ln.d("fc_video", "ViewVideoCall.onVideoStopped()");
        // Runs in this order: the surface is told first, then the manager drops its slave, then
        // camera capture stops.
        GlSurface surfaceVideo = getViewHolder().getItemSurfaceVideo();
        if (surfaceVideo != null) {
            surfaceVideo.onVideoStopped();
        }

        VideoCallManager.getInstance().clearVideoSlave();
        GlobalCam.getInstance().stopCapture();
    }

    @Override
    public void onStartVideo() {
        Ln.d("fc_video", "ViewVideoCall.onStartVideo()");
        // Takes the slave at the time of the call and hands it to the thread. The thread uses that
        // object even if the manager swaps the slave later.
        Thread thread = new StartVideoThread(getVideoSlave());
        thread.start();
    }

    @Override
    public void onConnectionQuality(int qualityId) {
        // Only a change posts a UI update, and -1 as the start value means the first real quality
        // always posts. The posted runnable reads the field when it runs, so fast changes show up
        // as the latest value.
        if (qualityId != this._connectionQuality) {
            this._connectionQuality = qualityId;
            getHandler().post(new Runnable() {
                public void run() {
                    onupdateConnectionQuality();
                }
            });
        }
    }

    /**
     * The last slot list that was drawn. isNewVideoSlot compares incoming slots against it.
     */
    private ArrayList<SCVideoCallRegion> _currentVideoSlots;

    @Override
    public void onVideoStreamAdded(long streamId) {
        Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded() - %d", streamId);
    }

    @Override
    public void onUpdateVideoSlots(final ArrayList<SCVideoCallRegion> slotRectList) {
        Ln.d("fc_video", "SCvideoCallController.onVideoStreamAdded()");
        // Builds one "[left, top, right, bottom]" line per slot, only for logging.
        StringBuilder sb = new StringBuilder();
        for (SCVideoCallRegion slot : slotRectList) {
            sb.append(String.format(Locale.getDefault(), "[%d, %d, %d, %d]", slot.rect.left, slot.rect.top, slot.rect.right, slot.rect.bottom)).append("\n");

        }
        // Slot views are rebuilt on the handler thread because generateVideoContextViews adds and
        // removes views.
        getHandler().post(new Runnable() {
            public void run() {
                generateVideoContextViews(slotRectList);
            }
        });


        Ln.d("fc_video", " + + + SCvideoCallController.onVideoStreamAdded() - handleslotSizeChanged: \n%s", sb.toString());
    }

    @Override
    public void onVideoPreStop() {
        Ln.d("fc_video", "SCvideoCallController.onVideoPreStop()");
    }

    // ############################# INTERFACE IVideoMaster ##############################################

    @Override
    public IVideoSlave getVideoSlave() {
        // The controller keeps no copy of the slave; every call asks the VideoCallManager
        // singleton.
        return VideoCallManager.getInstance().getVideoSlave();
    }

    @Override
    public void setVideoSlave(IVideoSlave videoSlave) {
        Ln.d("fc_video", "SCVideoCallController.setVideoSlave() - %s", videoSlave);
        boolean previewAnimation = false;
        if (videoSlave != null) {
            videoSlave.setVideoMaster(this);
            Ln.d("fc_video", "###################################### SCvideoCallController.setVideoSlave() - %d", videoSlave.getReceivedFrameCount());
            // The start animation is used only when the slave has not received a frame yet and the
            // call is not a group call. A null slave changes nothing, not even the animation flag.
            previewAnimation = enablePreviewAnimation() && videoSlave.getReceivedFrameCount() == 0 && !videoSlave.isGroup();
            if (getViewHolder().getItemSurfaceVideo() != null) {
                getViewHolder().getItemSurfaceVideo().enableStartAnimations(previewAnimation);
            }
        }
    }


    // ############################# OVERRIDES ##############################################
    @Override
    public boolean onConfigurationChanged(Configuration newConfig) {
        // After the camera and slave rotation are updated, resetFixedPosition centres the window
        // and clears both drag offsets, so the next press computes them again for the new
        // orientation. Returns true.
        _portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        int rotation = DeviceInfo.getScreenRotation(getContext());
        int camOrientation = OrientationUtil.degreesToRotation(rotation);

        GlobalCam.getInstance().updateCamToDeviceRotation(camOrientation);

        IVideoSlave videoSlave = getVideoSlave();

        if (videoSlave != null) {
            videoSlave.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());
        }
        resetFixedPosition();
        return true;
    }

    // #################################### PRIVATE CLASSES ######################################################

    /**
     * PreviewTouchListener allows to drag the preview, and saves it's position
     * automatically.
     */
    private class PreviewTouchListener implements View.OnTouchListener {

        /**
         * Raw touch position and the four margins, all captured on ACTION_DOWN; ACTION_MOVE
         * measures the drag from them.
         */
        private int _dx;
        private int _dy;
        private int _dLeft;
        private int _dRight;
        private int _dTop;
        private int _dBottom;

        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Ln.d("perch", "VideoCallController.onTouch() - action: %d, x: %d, y: %d", event.getAction(), x, y);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // A view without params cannot be moved, but the event is still consumed.
            if (params == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _dLeft = params.leftMargin;
                    _dRight = params.rightMargin;
                    _dTop = params.topMargin;
                    _dBottom = params.bottomMargin;

                    _dx = x;
                    _dy = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Opposite margins move by opposite amounts, so the overlay keeps its size.
                    // For example, left 10 and right 50 with the finger moved 20 to the right give
                    // left 30 and right 30.
                    params.leftMargin = _dLeft + (x - _dx);
                    params.rightMargin = _dRight + (_dx - x);
                    params.topMargin = _dTop + (y - _dy);
                    params.bottomMargin = _dBottom + (_dy - y);

                    v.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    SharedPreferences.Editor ed = getContext().getPreferences(Context.MODE_PRIVATE).edit();
                    ed.putInt(PREF_PREVIEW_LEFT, params.leftMargin);
                    ed.putInt(PREF_PREVIEW_RIGHT, params.rightMargin);
                    ed.putInt(PREF_PREVIEW_TOP, params.topMargin);
                    ed.putInt(PREF_PREVIEW_BOTTOM, params.bottomMargin);

                    // commit writes synchronously, so the position is stored before the next bind
                    // reads it.
                    ed.commit();
                    break;

            }
            return true;
        }
    }

    private class OnVideoSurfaceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // In full-screen mode the window is not dragged, but the event still goes on to the
            // click listeners.
            if(!_fillScreen){
                _x = event.getRawX();
                _y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        _startX = event.getX();
                        _startY = event.getY();

                        if (_portrait && !_portraitFixed) {
                            // Offset between where the view starts on screen (raw minus local
                            // touch) and the window's x/y. It is computed once for each
                            // orientation. For example, raw x 500, local x 100 and params.x 0 give
                            // a fix of 400. A later raw x of 600 with local x 100 then gives
                            // window x 600 - 100 - 400 = 100.
                            _portraitFixX = ((int) (_x - _startX)) - _windowManagerLayoutParams.x;
                            _portraitFixY = ((int) (_y - _startY)) - _windowManagerLayoutParams.y;
                            _portraitFixed = true;
                        }

                        if (!_portrait && !_landscapeFixed) {
                            _landscapeFixX = ((int) (_x - _startX)) - _windowManagerLayoutParams.x;
                            _landscapeFixY = ((int) (_y - _startY)) - _windowManagerLayoutParams.y;
                            _landscapeFixed = true;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        updateViewPosition();
                        // Clears the press point so that the next gesture starts from its own
                        // ACTION_DOWN values.
                        _startX = _startY = 0;
                        break;
                    default:
                        break;
                }
            }
            // Do not consume the event, so the click listeners still get it.
            return false;
        }

    }

    /**
     * Passes camera face callbacks to the controller's onFaceDetection.
     */
    private class FaceDetectionListener implements Camera.FaceDetectionListener {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            SCVideoCallFloatWindowController.this.onFaceDetection(faces, camera);
        }
    }

    /**
     * AudioQualityObserver observes the global audio quality, which indicates a
     * working or non working microphone. If the audio quality is bad, the user
     * interface should indicate the user that the microphone has a problem.
     */
    private class AudioQualityObserver implements Observer {
        /**
         * data must be an Integer, otherwise the cast throws. A value of 0 counts as bad audio.
         * The toast at the top, turning the speakerphone off and refreshing the buttons are all
         * posted to the handler, so they run on its thread.
         */
        public void update(Observable observable, Object data) {
            Integer quality = (Integer) data;
            if (quality != null && quality.intValue() == 0) {
                getHandler().post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(getContext(), R.string.sc_msg_call_bad_audio, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                        SpeakerUtils.setSpeakerphoneOn2(getContext(), false);
                        if (_decorator != null) {
                            _decorator.decorateButtonStates(SCVideoCallFloatWindowController.this);
                        }
                    }
                });
            }
        }
    }

    private class StartVideoThread extends Thread {

        private final IVideoSlave _videoSlave;

        public StartVideoThread(IVideoSlave videoSlave) {
            _videoSlave = videoSlave;
        }

        @Override
        public void run() {
            // A null holder means nothing is started.
            IVideoCallViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {

                try {

                    GlSurface surfaceVideo = viewHolder.getItemSurfaceVideo();
                    // Uses the controller's monitor, the same lock as the synchronized
                    // onButtonToggleCamClicked, so a camera toggle cannot compute its next index
                    // while capture is starting here.
                    synchronized (SCVideoCallFloatWindowController.this) {
                        if (surfaceVideo != null) {
                            if (_videoSlave != null) {
                                // Unlike setVideoSlave, this check does not look at whether the
                                // call is a group call.
                                boolean startAnimation = enablePreviewAnimation() && _videoSlave.getReceivedFrameCount() == 0;
                                surfaceVideo.enableStartAnimations(startAnimation);
                                surfaceVideo.setFrameProvider(_videoSlave.getFrameProvider());
                                {
                                    // The resolution is picked by the camera's default index from
                                    // the list supported for _camId, and capture runs at 15 frames
                                    // per second. An index outside the list throws, and the outer
                                    // catch handles it.
                                    int resolutionIdx = GlobalCam.getInstance().getDefaultResolutionIdx2(false);
                                    SCResolutionList resolutions = GlobalCam.getInstance().getSupportedResolutionsFor(_camId);
                                    Ln.d("fc_video", "SCVideoCallController.StartVideoThread() - idx: %d, reolutions: %s", resolutionIdx, resolutions);
                                    SCResolution resolution = resolutions.get(resolutionIdx);
                                    GlobalCam
                                            .getInstance()
                                            .startCapture(_videoSlave, _camId, resolution.width, resolution.height, 15);

                                    /** Now get the actual orientation, the mobile device is currently in, and set the cam-to-display-rotation */
                                    int rotation = DeviceInfo.getScreenRotation(SCVideoCallFloatWindowController.this.getContext());
                                    int camOrientation = OrientationUtil.degreesToRotation(rotation);

                                    GlobalCam.getInstance().updateCamToDeviceRotation(camOrientation);
                                    _videoSlave.setRotation(GlobalCam.getInstance().getCamToDeviceRotation());
                                }

                                // The maximum face count is only logged here.
                                int maxfaces = GlobalCam.getInstance().getMaxFaceCount();
                                Ln.d("fc_video", "## ## ## FaceDetection - max faces: %d", maxfaces);

                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure is only printed, and the surface then gets no capture started.
                    ex.printStackTrace();
                }
            }
        }


    }

    
    // #################################### PRIVATE ######################################################

    /**
     * On handler thread.
     */
    protected void onupdateConnectionQuality() {
        // Runs on the handler thread and reads the latest _connectionQuality, not the value that
        // triggered the post.
        if (_decorator != null) {
            _decorator.decorateConnectionQuality(this, this._connectionQuality);
        }
    }

    /**
     * Rebuilds every slot view. The new list is saved only after all views are added, so
     * isNewVideoSlot compares each slot with the previous list. A null list or a missing container
     * leaves both the views and the saved list unchanged.
     */
    private void generateVideoContextViews(final ArrayList<SCVideoCallRegion> slotRectList) {
        RelativeLayout layout = getViewHolder().getItemContainerSlots();
        if (slotRectList != null && layout != null) {
            layout.removeAllViews();
            for (SCVideoCallRegion slot : slotRectList) {
                addVideoContextView(slot);
            }
            _currentVideoSlots = slotRectList;
        }
    }

    private void addVideoContextView(SCVideoCallRegion slot) {
        RelativeLayout layout = getViewHolder().getItemContainerSlots();
        if (slot != null && slot.rect != null && layout != null) {
            // Inflated without a parent. addView then gives it the container's default params,
            // which for a RelativeLayout are RelativeLayout.LayoutParams, so the cast after it
            // works.
            ViewVideoCallSlotContext view = (ViewVideoCallSlotContext) LayoutInflater.from(getContext()).inflate(R.layout.sc_videocall_slot_context, null);
            layout.addView(view);
            RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lparam.width = slot.rect.width();
            lparam.height = slot.rect.height();
            // Slots are placed by left and top margins inside the container, using the region's
            // own pixel rectangle.
            lparam.leftMargin = slot.rect.left;
            lparam.topMargin = slot.rect.top;

            view.setLayoutParams(lparam);
            view.requestLayout();

            view.setData(slot, isNewVideoSlot(slot));


        } else {
            Ln.w("fc_video", "addVideoContextView() - invalid data: %s / %s", slot);
        }

    }
    /**
     * Toggles on show - hide the views of the Preview.
     */
    public void toggleOverlays() {
        View controlsLayout = getViewHolder().getItemContainerControls();
        RelativeLayout contextLayout = getViewHolder().getItemContainerSlots();
        View infoLayout = getViewHolder().getItemContainerInfo();
        if (controlsLayout != null) {
            int visibilityControls = controlsLayout.getVisibility();
            // GONE turns into VISIBLE, and anything else, VISIBLE or INVISIBLE, turns into GONE.
            int newVisibility = visibilityControls == View.GONE ? View.VISIBLE : View.GONE;

            setVisibility(controlsLayout, newVisibility);
            setVisibility(getViewHolder().getItemButtonRotatePreview(), newVisibility);


            // Only show the context views, if controls are hidden.
            if (contextLayout != null) {
                // The slots receive the controls' old visibility. For example, controls VISIBLE
                // become GONE while the slots become VISIBLE.
                setVisibility(contextLayout, visibilityControls);
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(newVisibility);
            }
        }


    }

    /**
     * A null slot or a slot with null info is never new. With no previous list, every slot that
     * has info is new. Otherwise a slot is new only if no earlier entry has the same ssrc.
     */
    private boolean isNewVideoSlot(SCVideoCallRegion slot) {
        boolean ret = false;
        if (slot != null && slot.info != null) {
            ret = true;
            if (_currentVideoSlots != null) {
                for (SCVideoCallRegion item : _currentVideoSlots) {
                    // Slots are matched by info.id. An entry in the previous list with null info
                    // matches nothing.
                    if (item.info != null && item.info.ssrc == slot.info.ssrc) {
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    //############################## SENSOR EVET LISNTENER ####################################################

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Throttles handling to one event every 2000 ms, measured with System.currentTimeMillis.
        if (System.currentTimeMillis() - this._lastSensorEvent >= 2000) {

            // Keep the timestamp to limit future events.
            this._lastSensorEvent = System.currentTimeMillis();

            SCRotation rotation = SCRotation.None;
            float[] values = event.values;
            // Arrays with fewer than 3 values leave the rotation at None.
            if (values != null && values.length >= 3) {

                float x = values[0];
                float y = values[1];

                // Determine on which axis we have more acceleration force - in most cases, this is the direction in which the device has changed .
                if (Math.abs(y) >= Math.abs(x)) {
                    if (y > 0) {
                        rotation = SCRotation.Rotation_0;
                    } else {
                        rotation = SCRotation.Rotation_180;
                    }
                } else {
                    if (x > 0) {
                        rotation = SCRotation.Rotation_270;
                    } else {
                        rotation = SCRotation.Rotation_90;
                    }
                }
            }
            rotation.counterClockwise();
        }
    }

    // ########################### OVERRIDES SCBaseActivity #########################################

    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
        super.onCreate(activity, dispatcher);
        // The sensor manager and accelerometer are fetched here, while registration happens in
        // onResume and removal in onStop.
        this._sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        this._accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        WindowManager wnd = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wnd.getDefaultDisplay();

        WakeLockManager.getInstance().releaseProximity();
        // Keeps a full wake lock and turns off the keyguard while the call window exists. The
        // volume keys control the voice-call stream.
        WakeLockManager.getInstance().acquireFull();
        KeyguardUtils.disableKeyguard2(activity);

        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Registers the audio-quality observer and, further down, the video-manager observer.
        // onDestroy removes both.
        IntValueNotifier.getInstance().addObserver(this._audioObserver);

        try {
            WakeLockManager
                    .getInstance()
                    .releaseProximity();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        VideoCallManager.getInstance().addObserver(_videoCallManagerObserver);

        Ln.d("fc_video", "SCvideoCallController.onCreate() - done.");
    }

    @Override
    public void onDestroy() {
        Ln.d("fc_video", "onDestroy()");
        // The holder must return a surface here; the result is used without a null check.
        getViewHolder().getItemSurfaceVideo().onActivityDestroyed();
        VideoCallManager.getInstance().deleteObserver(_videoCallManagerObserver);
        IntValueNotifier.getInstance().deleteObserver(this._audioObserver);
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
            DisplayConfig.getInstance().addObserver(_callStatObserver);
            // Registers the accelerometer at normal delay, resumes the surface and sets any slave
            // to PlayAndCapture. A failure in this block is printed, and the hands-free check
            // still runs.
            _sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

            {
                GlSurface surfaceVideo = getViewHolder().getItemSurfaceVideo();
                if (surfaceVideo != null) {
                    surfaceVideo.onResume();
                }
            }
            IVideoSlave videoSlave = VideoCallManager.getInstance().getVideoSlave();
            if (videoSlave != null) {
                videoSlave.setVideoState(IVideoSlave.State.PlayAndCapture);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        handleHandsFreeNotSupported();
    }

    private void handleHandsFreeNotSupported() {
        // Devices below API level 9 get a centred long toast.
        if (android.os.Build.VERSION.SDK_INT < 9) {
            Toast toast = Toast.makeText(getContext(), R.string.sc_msg_call_native_audio_unsupported, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GlSurface surfaceVideo = getViewHolder().getItemSurfaceVideo();
        if (surfaceVideo != null) {
            surfaceVideo.onResume();
        }

    }

    @Override
    public void onStop() {
        Ln.d("fc_video", "SCVideoCallController.onStop()");
        try {
            // Reverses onResume: removes the sensor listener, pauses any slave and removes the
            // call-statistics observer before the base class stops.
            _sensorManager.unregisterListener(this);
            IVideoSlave videoSlave = VideoCallManager.getInstance().getVideoSlave();
            if (videoSlave != null) {
                videoSlave.setVideoState(IVideoSlave.State.Pause);
            }
            DisplayConfig.getInstance().deleteObserver(_callStatObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Empty hook, called after each call-statistics update; a subclass can override it.
     */
    protected void setScaleMethod() {
        return;
    }

    /**
     * Each DisplayConfig notification redraws the call statistics through the decorator.
     * Exceptions are printed, so they do not reach the notifier.
     */
    private final Observer _callStatObserver = new Observer() {
        public void update(Observable observable, Object data) {
            try {
                DisplayConfig config = DisplayConfig.getInstance();
                if (_decorator != null) {
                    _decorator.decorateCallStatistics(SCVideoCallFloatWindowController.this, config);
                    setScaleMethod();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Whenever the manager notifies, the current slave is read again and attached to this
     * controller.
     */
    private final Observer _videoCallManagerObserver = new Observer() {
        public void update(Observable observable, Object data) {
            Ln.d("fc_video", "SCVideoCallController.onCreate() - update video slave...");
            setVideoSlave(getVideoSlave());
        }
    };
    /**
     * Whether _framelayout is shown is checked at the click and again when the animation ends.
     * Hiding hides the surface at once, plays zoom-in and then hides the frame and the root view.
     * Showing makes the root visible first, so the frame is still not shown at the end and gets
     * revealed; the window size is then applied again. _framelayout must already be bound.
     */
    public void onToggleHideClicked(View view) {
        final GlSurface videoSurface = getViewHolder().getItemSurfaceVideo() ;
        Animation myanim = null;

        if(_framelayout.isShown()){
            myanim = AnimationUtils.loadAnimation(getContext(), R.anim.sc_zoom_in);
            videoSurface.setVisibility(View.GONE);
        }
        else{
            getView().setVisibility(View.VISIBLE);
            myanim = AnimationUtils.loadAnimation(getContext(), R.anim.sc_zoom_out);
        }
        // Sets the duration to 1000 ms, overriding whatever the animation resource defines.
        myanim.setDuration(1000);

        myanim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(_framelayout.isShown()){
                    _framelayout.setVisibility(View.GONE);
                    getView().setVisibility(View.GONE);
                }else{
                    _framelayout.setVisibility(View.VISIBLE);
                    videoSurface.setVisibility(View.VISIBLE);
                    updateViewLayout();
                }
            }
        });
        _framelayout.startAnimation(myanim);
    }
    
    
    /**
     * Does nothing until some ACTION_DOWN has fixed an offset. It uses the offset for the current
     * orientation. For example, with raw x 700, local x 100 and a fix of 400, params.x becomes
     * 200.
     */
    private void updateViewPosition() {
        if (_portraitFixed || _landscapeFixed) {
            if (_portrait) {
                _windowManagerLayoutParams.x = ((int) (_x - _startX)) - _portraitFixX;
                _windowManagerLayoutParams.y = ((int) (_y - _startY)) - _portraitFixY;
            } else {
                _windowManagerLayoutParams.x = ((int) (_x - _startX)) - _landscapeFixX;
                _windowManagerLayoutParams.y = ((int) (_y - _startY)) - _landscapeFixY;
            }
            _windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
        }
    }
    @Override
    public void resetFixedPosition() {
        _portraitFixed = false;
        _landscapeFixed = false;
        _windowManagerLayoutParams.x = 0;
        _windowManagerLayoutParams.y = 0;
        _windowManagerLayoutParams.gravity = Gravity.CENTER;
        _windowManager.updateViewLayout(getView(), _windowManagerLayoutParams);
    }
    
    private int getWindowWidth() {

        // A group call uses one third of the largest screen dimension. Otherwise portrait uses
        // that third and landscape uses _actualLength. For example, with 1920 and a 640x480
        // resolution, a landscape window is 853 wide and 640 high.
        if (getVideoSlave() != null && getVideoSlave().isGroup()) {
            _width = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
        } else {
            calculateLength();
            if (_portrait)
                _width = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
            else
                _width = _actualLength;
        }
        return _width;
    }

    private int getWindowHeight() {

        // Mirrors getWindowWidth with the orientations swapped, so portrait takes _actualLength as
        // the height; 1920 with 640x480 gives 640 x 853.
        if (getVideoSlave() != null && getVideoSlave().isGroup()) {
            _height = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
        } else {
            calculateLength();
            if (!_portrait)
                _height = DeviceInfo.getMaxScreenDimension(getContext()) / 3;
            else
                _height = _actualLength;
        }
        return _height;
    }

    private void calculateLength() {
        // Also refreshes _portrait from the current configuration every time, so the callers above
        // use the current orientation.
        _portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!_isCalculated) {
            // The third is taken with integer division first. For example, 1920 / 3 = 640, and
            // 640/480 * 640 = 853.33, which truncates to 853.
            _actualLength = (int) (((float) DisplayConfig.getInstance().getResolution().width / (float) DisplayConfig.getInstance().getResolution().height) * (DeviceInfo.getMaxScreenDimension(getContext()) / 3));
            _isCalculated = true;
        }
    }
}
