/*
 * Renders a video call into a GLSurfaceView: remote decoded frames queued through addFrame, plus
 * the local camera picture, drawn either as its own slot in group calls or through a PreviewCanvas
 * overlay placed over a view. onSurfaceCreated builds the shader programs, the slot manager and
 * the preview canvas, and onSurfaceChanged records the viewport size. onDrawFrame, while holding
 * the call manager's lock, moves queued frames into slots via updateSlots and rebuilds slot
 * regions when the slot or participant count changes. It then draws every slot and the preview,
 * and hands fixed-slot buffers back. drawLock and stopLock let stop3 wait for a draw in progress,
 * and make a finishing draw wait while a stop runs.
 */
package com.belmevia.sdk.lib.video.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.lib.util.cache.RingBuffer;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.video.slot.gl.SimpleProgram;
import com.belmevia.sdk.lib.video.slot.gl.YuvProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.ScaleMethod;
import com.belmevia.sdk.pub.video.VideoDecodingBufferDepot;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implementation of the Android's GLSurfaceView.Renderer. 
 *
 */
public final class GlRenderer implements GLSurfaceView.Renderer, LayoutProvider
{
	// - CONSTANTS -------------------------------------------------
	protected static final int rotationMapA[] = {0, 1, 2, 3};
	protected static final int rotationMapB[] = {1, 2, 3, 0};
	protected static final int rotationMapC[] = {2, 3, 0, 1};
	protected static final int rotationMapD[] = {3, 0, 1, 2};

	// 4x4 matrix
	static final float[] matrix = new float[16];

	// - DATA ------------------------------------------------------
	private static final String TAG = "fc_video";
	private final Context context;

	private PreviewCanvas frameRenderer = null;

	private int  viewWidth;
	private int  viewHeight;
	private ScaleMethod             scaleMethod = ScaleMethod.getDefault();

	private YuvProgram 				yuvProgram;
	private SimpleProgram 			simpleProgram;
	
	/**
	 * Holds up to five frames between addFrame and the next draw; updateSlots drains the whole
	 * queue on every draw.
	 */
	final private RingBuffer<FrameData>     frameQueue  = new RingBuffer<FrameData>(5);
	
	/**
	 * Set true when the surface is created and false by stop3; onDrawFrame checks it before and
	 * after updating slots.
	 */
	private boolean                    active 		= false;
	private SCRotation                 rotation     = SCRotation.None;

	private VideoSlotManager           slotManager  = null;
	/**
	 * Holds the group participant count from the previous draw, not a slot count; a difference
	 * forces a region rebuild.
	 */
	private int                        lastSlotCount = 0;
	private long                       lastDrawTime = 0;

	final private boolean       mirrored    = false;

	/**
	 * Weak references keep the listener and views from being held alive; the stored values are
	 * applied to frameRenderer once onSurfaceCreated creates it.
	 */
	private WeakReference<Animation2.AnimationListener> 	frameListener 	= new WeakReference<Animation2.AnimationListener>(null);
	private boolean 					flipped 		= false;

	private boolean                     frameDrawn     = false;
	
	/**
	 * True for the whole of onDrawFrame, so stop3 can wait for a draw to finish.
	 */
	private final SimpleLock            drawLock       = new SimpleLock();
	/**
	 * True while stop3 runs, so a finishing draw waits in its finally block until the stop is
	 * over.
	 */
	private final SimpleLock            stopLock       = new SimpleLock();
	
	private WeakReference<View> 		videoView 		= new WeakReference<View>(null);
	private WeakReference<View>         surfaceView     = new WeakReference<View>(null);

	private Bitmap bitmap = null;

	public GlRenderer(final Context context){
		Ln.d(TAG,  "- - - - GlRenderer.init()");
		this.context = context;
		
		// Restores the saved scale method; a saved Original is replaced by FillRatio, so the
		// renderer never starts in Original mode.
		int method = GlobalPrefs.getInstance().getInt("sc_viewvideo_scale_method", ScaleMethod.getDefault().value());
		if(method == ScaleMethod.Original.value())
			method = ScaleMethod.FillRatio.value();	

		
		scaleMethod = ScaleMethod.create(method);
	}
	
	@Override
	protected final void finalize() throws Throwable {
		Ln.d(TAG,  "- - - - GlRenderer.finalize()");
		super.finalize();
	}

	@Override
	public final GlVideoLayout getLayout() {
		final GlVideoLayout layout = new GlVideoLayout();
		layout.setScaleMethod(scaleMethod);
		layout.setProgram(yuvProgram);
		return layout; 
	}
	
	@Override
	public final void onSurfaceCreated(final GL10 gl, final EGLConfig eglConfig) {
		active = true;
		Ln.d(TAG, "Loading shaders");
		// All GL-dependent objects are created here, because a GL context exists only from this
		// callback on; they are rebuilt whenever the surface is recreated.
		slotManager = new VideoSlotManager(7, false);
		frameRenderer = new PreviewCanvas();
		// Applies the listener and flip state that were stored before the canvas existed.
		frameRenderer.setListener(frameListener.get());
		frameRenderer.setEnabled(flipped);		

		
		yuvProgram    = new YuvProgram(context, R.raw.yuv2rgb_vsh, R.raw.yuv2rgb_fsh);
		simpleProgram = new SimpleProgram(context, R.raw.simple_vsh, R.raw.simple_fsh);
		
		frameRenderer.setProgram(yuvProgram);
		slotManager.setProgram(simpleProgram);		
		
		Ln.d(TAG,  "Loading shaders - done.");
		
		yuvProgram.enableAttributes();
		simpleProgram.enableAttributes();
		
		GLES20.glClearColor(0.f, 0.f, 3.039837e-06f, 1.0f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA_BITS);
		Ln.d(TAG, "GlRenderer::onSurfaceCreated - done.");
	}

	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		
		Ln.d(TAG, "GlRenderer::onSurfaceChanged - %dx%d", width, height);
		viewWidth = width;
		viewHeight = height;
		// Grid mode is chosen for landscape, e.g. 1920x1080 gives true and 1080x1920 gives false.
		slotManager.setGridMode(width > height);
		Ln.d(TAG, "GlRenderer::onSurfaceChanged - done.");
	}

	public final void setRotation(SCRotation rotation) {
			if (rotation != this.rotation) {
				Ln.d(TAG, "Recognized rotation: %s", rotation);
				this.rotation = rotation;
			}
	}

	@Override
	public final void onDrawFrame(final GL10 gl) {		
		try {
			drawLock.setValue(true);
			final long now        = System.currentTimeMillis();
			final float interval = 1.0f/40.0f;
			if((now - lastDrawTime) < interval )
				return;
			
			lastDrawTime = now;

			
			// The call manager's video slave is read many times below; holding its lock keeps the
			// slave unchanged for the whole draw.
			synchronized (VideoCallManager.getInstance().getLock()) {				
				if (frameQueue == null || VideoCallManager.getInstance().getVideoSlave() == null || VideoCallManager.getInstance().getVideoSlave().getVideoMaster() == null) {
					Ln.e(TAG,
							 "onDrawFrame() - slave(%s) || slave.master(%s) || frameProvider(%s) is null!",
							 VideoCallManager.getInstance().getVideoSlave(), VideoCallManager.getInstance().getVideoSlave()==null ? "null" : VideoCallManager.getInstance().getVideoSlave().getVideoMaster(), frameQueue);
					return;
				}


				// Draws nothing until there is a queued frame, a captured local frame or a group
				// call; once frameDrawn is set, later draws carry on even with nothing new.
				if (frameQueue.isEmpty() && VideoCallManager.getInstance().getVideoSlave().getLastCapturedFrame() == null && !VideoCallManager.getInstance().getVideoSlave().isGroup() && !frameDrawn) {
					Ln.e(TAG, "onDrawFrame() - no frame available");
					return;
				}

				if (!active) {
					Ln.e(
							 TAG, "onDrawFrame() - _isActive: %b", active);
					return;
				}
								
				// Active slots are counted before and after updateSlots; regions are rebuilt when
				// that count changes or the participant count differs from the last draw, e.g.
				// going from 2 to 3 participants.
				int currSlots  = slotManager.countActiveSlots();
				boolean update = updateSlots();
				int nextSlots  = slotManager.countActiveSlots();
				int groupCalls = VideoCallManager.getInstance().getVideoSlave().getGroupCallInfos() == null ? 0 : VideoCallManager.getInstance().getVideoSlave().getGroupCallInfos().size();
				if(currSlots != nextSlots || groupCalls != lastSlotCount) {	
					slotManager.buildSlotRegions(VideoCallManager.getInstance().getVideoSlave(), viewWidth, viewHeight);
				}
				
				lastSlotCount = groupCalls;
				
				// Checked again because stop3 can clear active from another thread while the slots
				// were being updated.
				if (!active) {
					Ln.e(						 TAG, "onDrawFrame() - ignore; _isActive: %b", active);
					return;
				}
				
				frameDrawn = true;
								
				GLES20.glViewport(0, 0, viewWidth, viewHeight);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				
				for(int i = 0; i < slotManager.getSlotCount(); ++i) {
					VideoSlot slot = slotManager.getSlot(i);
					
					if(slot == null){
						Ln.d(TAG, "drawVideoSlots() - slot is null");
						continue;
					}
				
					if(VideoCallManager.getInstance().getVideoSlave().isGroup()){
						slot.getBackground().refresh();
					}
					
					// When updateSlots changed the slot count, slots that have no frame are
					// skipped for this draw.
					if(slot.getState() == null || (update && slot.getState().getFrame() == null)){
						continue;
					}
									
					yuvProgram.useProgram();
										
					final GlVideoLayout layout = slot.getState().getLayout();
					final FrameData fd = slot.getState().getFrame();
					if (layout != null) {
						// A layout without frame data is cleared and refreshed. With data, the
						// texture is replaced only if updateFrame accepts the frame, and the
						// rotation then comes from the frame's orientation.
						final boolean needsUpdate = fd != null && fd.data != null;
						if(!needsUpdate || layout.updateFrame(fd)) {
							layout.setFrame(needsUpdate ? new YuvTextureData(fd) : null);
							if(needsUpdate)
								layout.setRotation(SCRotation.create(fd.orientation));
							layout.refresh();
						}
						else
							Ln.d(TAG, "drawVideoFrame() - video canvas update failed");
					}
				}	

				// Render local video
				try {
					// In a one-to-one call the local picture is drawn by the PreviewCanvas; in a
					// group call updateSlots already put it into a slot.
					if(!VideoCallManager.getInstance().getVideoSlave().isGroup()) {
											
						yuvProgram.useProgram();
						
						RawFrame frame = null;						
						if(VideoCallManager.getInstance().getVideoSlave() != null){
							frame = VideoCallManager.getInstance().getVideoSlave().getLastCapturedFrame();
						}						
						
						View v = videoView.get();
						if(v != null) {
							int x = 0; int y = 0;
							View parent = surfaceView.get();
							if(parent != null){
								 x = parent.getLeft();
								 y = parent.getTop();								
							}
							
							// Places the preview over the video view, offset by the surface view's
							// position within the shared parent; width and height include the
							// view's scale, so a scaled view is followed.
							frameRenderer.setSize(v.getLeft() - x,
												  v.getTop() - y,
												  (int)(v.getWidth() * v.getScaleX()),
												  (int)(v.getHeight() * v.getScaleY()));
						}
						frameRenderer.updateFrame(frame, viewWidth, viewHeight);
						int mode = GlobalCam.getInstance().getCamToDeviceRotation();
						frameRenderer.setMode(mode);
						
						frameRenderer.refresh();
						
						if(VideoCallManager.getInstance().getVideoSlave() == null)
							return;
					}
					// Reached in both one-to-one and group calls, so the captured frame is
					// released after whichever path used it.
					VideoCallManager.getInstance().getVideoSlave().releaseLastCapturedFrame();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}	

					// Hands the Y buffer of each fixed slot's current frame back: to the decoding
					// buffer depot when the frame has no native context, otherwise to that native
					// context.
					for(int i = 0; i < slotManager.getSlotCount(); ++i) {
						VideoSlot slot = slotManager.getSlot(i);
						if(slot != null 
						   && slot.getState() != null 
						   && slot.getState().getLayout() != null
						   && slot.isFixed()) {
							final YuvTextureData td = slot.getState().getLayout().getCurrentFrame();
							if(td != null && td.y != null) {
								if(td.nativeContext == null) {
									VideoDecodingBufferDepot.instance().deposit(td.y);
								}
								else{
									td.nativeContext.releaseByteBuffer(td.y);							
								}
							}
						}
					}
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}	
		finally{
			// The draw lock is cleared first so a waiting stop3 can go on; the wait on stopLock
			// then holds this thread until the stop completes.
			drawLock.setValue(false);
			stopLock.waitUntilFalse(0L);
		}
	}
	

	/**
	 * Update all slots.
	 * 
	 * @return `true` if the number of slots has changed, `false` otherwise.
	 */
	private boolean updateSlots() {
		// Becomes true only if the slot count after updating differs from the count taken at the
		// start.
		boolean changed = false;
		try {
			FrameData fd = null;
			
			final int count = slotManager.getSlotCount();
			if(VideoCallManager.getInstance().getVideoSlave() != null){
				slotManager.updateSlaves(VideoCallManager.getInstance().getVideoSlave());
			}
			
			slotManager.clearFrames();
			
			// Update own frame, if it's group call -> Otherwise it's grabbed by the PreviewCanvas
			if(VideoCallManager.getInstance().getVideoSlave().isGroup()){
				RawFrame frame = null;						
				if(VideoCallManager.getInstance().getVideoSlave() != null){
					frame = VideoCallManager.getInstance().getVideoSlave().getLastCapturedFrame();
				}						
				if(frame != null){
					final int rotation = GlobalCam.getInstance().getCamToDeviceRotation();
					// Describes the capture as YV12, whose size is width*height*1.5 bytes, e.g.
					// 640x480 gives 460800.
					final FrameInfo info = new FrameInfo(0, frame.width, frame.height, ColorModel.YV12, (int)(frame.width * frame.height * 1.5), 0, 0);

					fd = new FrameData(frame.data, info, rotation);
					fd.ssrc = VideoCallManager.getInstance().getVideoSlave().getOwnSscr();
				}
				// With no captured frame, a frame with null data under the local SSRC still keeps
				// the local slot present.
				if(fd == null){
					fd = new FrameData((ByteBuffer)null,(FrameInfo)null,0);
					fd.ssrc = VideoCallManager.getInstance().getVideoSlave() != null  
											? VideoCallManager.getInstance().getVideoSlave().getOwnSscr()
											: Long.MIN_VALUE;
				}
				// Update the layout
				VideoSlot slot = slotManager.updateFrame(fd, true, this, false);
				if(slot != null 
				   && slot.getState() != null 
				   && slot.getState().getLayout() != null)
				{
					slot.getState().getLayout().updateLayout(fd, viewWidth, viewHeight);
				}
			}
			
			// Keeps only the newest frame per SSRC: with queued frames A1, B1, A2, the map ends as
			// A2 and B1, and A1's buffer is released to its native context if it has one.
			Map<Long, FrameData> decoded = new TreeMap<Long, FrameData>();
			while(frameQueue.getSize() > 0){
				final FrameData tmp = frameQueue.poll();
				if(tmp != null){

					FrameData old = decoded.get(tmp.ssrc);
					if(old != null && old.nativeContext != null) {
						old.nativeContext.releaseByteBuffer(old.data);
					}
					decoded.put(tmp.ssrc, tmp);
				}
			}
			
			for(FrameData tmp : decoded.values()) {
				if(tmp != null){
					// Update the layout
					VideoSlot slot = slotManager.updateFrame(tmp, true, this, true);
					if(slot != null 
					   && slot.getState() != null 
					   && slot.getState().getLayout() != null)
					{
						slot.getState().getLayout().updateLayout(tmp, viewWidth, viewHeight);
					}
				}
			}
			
			// Compared against the count taken before the slave update and frame updates above.
			changed = slotManager.getSlotCount() != count;
			slotManager.draw(context, viewWidth, viewHeight, VideoCallManager.getInstance().getVideoSlave().isGroup());
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return changed;
	}
	
	public final void setVideoView(View v) {
		videoView = new WeakReference<View>(v);
		if(v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if(parent != null) {
				// The surface view is looked up in the video view's parent; its position is used
				// as the origin for the preview rectangle in onDrawFrame.
				View surfaceView = parent.findViewById(R.id.sc_videocall_surface_video);
				this.surfaceView = new WeakReference<View>(surfaceView);
			}
		}
	}

	/**
	 * Moves to the next scale method, which is then applied and saved like a direct setScaleMethod
	 * call.
	 */
	public final ScaleMethod nextScaleMethod(){
		setScaleMethod(scaleMethod.next());
		return scaleMethod;
	}
	
	public final ScaleMethod getScaleMethod() {
		return this.scaleMethod;
	}
	
	/**
	 * Needs slotManager, which onSurfaceCreated creates; the chosen value is also saved to
	 * preferences for the next renderer.
	 */
	public final void setScaleMethod(ScaleMethod scaleMethod) {
		this.scaleMethod = scaleMethod;
		this.slotManager.setScaleMethod(scaleMethod);
		GlobalPrefs.getInstance().putInt("sc_viewvideo_scale_method", this.scaleMethod.value());		
	}

	/**
	 * Add a frame to be drawn.
	 * 
	 * @param fd
	 */
	public final void addFrame(final FrameData fd) {
		// Only queues the frame; it is moved into a slot on the next onDrawFrame.
		frameQueue.offer(fd);
	}
	
	public final boolean isActive() {
		return active;
	}

	/**
	 * Raises stopLock first so a draw that finishes meanwhile blocks, clears active so new draws
	 * bail out, and waits for any running draw. It then releases stopLock, waits 200 ms and clears
	 * the slots.
	 */
	public final void stop3(){
		Ln.d(TAG, "GlRenderer::stop()");
		try{			
				stopLock.setValue(true);
				active = false;
				drawLock.waitUntilFalse(0L);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			stopLock.setValue(false);
			try{

				Thread.sleep(200);
				slotManager.clearSlots();
			
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public final void releaseRenderer(){
		if (frameRenderer != null)
			frameRenderer.start();
	}
	
	/**
	 * The value is kept so onSurfaceCreated can apply it to a canvas created later.
	 */
	public final void setFlipped(boolean flipped){
		this.flipped = flipped;
		if (frameRenderer != null)
			frameRenderer.setEnabled(flipped);
	}

	public final void setFrameListener(Animation2.AnimationListener listener) {
		this.frameListener = new WeakReference<Animation2.AnimationListener>(listener);
		if (frameRenderer != null)
			frameRenderer.setListener(listener);
	}	
}
