/*
 * Runs as a background thread that encodes raw camera frames to VP8 and queues the encoded frames
 * for a consumer. processFrame wraps a frame array in a RawFrame on a five-slot input queue. run
 * calls process, which takes a frame, resets the output array and resolution index when the size
 * changes, and encodes with the current bitrate and maximum quantizer. For a positive result it
 * wraps the output in a VP8Frame with picture id, rotation and resolution index, then puts it on a
 * five-slot output queue and updates statistics. After each frame, run returns its array to the
 * camera's callback buffers when a camera is set. A copy of the latest frame stays available
 * through getLastFrame until releaseLastFrame lets a newer frame replace it.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import com.belmevia.lib.android.nativevideo.core.FrameType;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.CacheUtils;
import com.belmevia.sdk.lib.util.PixelLimit;
import com.belmevia.sdk.pub.common.SCResolution;

import java.util.concurrent.ArrayBlockingQueue;

public class VideoEncodingThread extends Thread
{
    private boolean _isActive = false;
    /**
     * Passed to every VP8Frame as its maximum packet size.
     */
    private static final int __maxPacketSize = 1380;

    private final ArrayBlockingQueue<VideoFrame> _processedFrames = new ArrayBlockingQueue<VideoFrame>(5);
    private final ArrayBlockingQueue<RawFrame> _processingQueue = new ArrayBlockingQueue<RawFrame>(5);

    private byte[] _encodedData;
    private int _width;
    private int _height;
    private int _uvPaneSize = 0;
    private Camera _cam = null;
    private int			_pictureId = 0;
    private long	 _statFrameCount = 0;
    private long    _statMeasureStart = 0;
    public  int 		_rotation = 0;
    private RawFrame _lastFrame = null;
    /**
     * True means the next encoded frame may overwrite the copy in _lastFrame. It starts true so
     * the first frame is captured.
     */
    private boolean  _isLastFrameDirty = true; 
    private final NativeVideoContext _videoContext;
    
    private long _statEncdoedCount = 0;
    private long _statTotalEncodedBytes = 0;
    private long _statEncodingDuration = 0;
    private final SCResolution			_statLastResolution = new SCResolution();
    /**
     * The constructor's reset moves this from 0 to 1. Each size change adds 1 modulo 4, so it
     * cycles 1, 2, 3, 0.
     */
    private int 					_resolutionIndex = 0;
    DisplayConfig.Settings2 _statData = null;
    /**
     * A value of -1 or less means process derives the bitrate from PixelLimit for each frame's
     * size.
     */
    private int 					_bitrate = -1;
    
    /**
     * Maximum quantizer passed to the encoder.
     */
    private int 			_maxQuantizer = 54;
    
    public VideoEncodingThread(NativeVideoContext context, int width, int height, int bitrate, DisplayConfig.Settings2 statData)
    {
    	Ln.d("fc_video", "Encoding dimension: %dx%d", width, height);
        _videoContext = context;
        reset(width, height);
        _statData = statData;
        _bitrate = bitrate;
    }

    private void reset(int w, int h){
    	// Only a real size change replaces the output array and moves the resolution index; frames
    	// of the same size reuse both.
    	if(_width != w || _height != h){
    	    Ln.d("fc_video", "VideoEncodingThread::reset() - %dx%d", w,h);

    	    _uvPaneSize = w * h/2;
    	    
		    if(CacheUtils.isEnabled()){
		    	// The output array holds 1.5 bytes per pixel, for example 640x480 gives 460800
		    	// bytes.
		    	_encodedData = new byte[(int)(w*h*1.5)];
		    }
		    else{
		    	_encodedData = new byte[(int)(w*h*1.5)];
		    }
    		_width = w;
    		_height = h;
			++_resolutionIndex;
			_resolutionIndex %= 4;
    	}
    }
    
    @Override
    public void run()
    {
        Thread.currentThread().setName("VideoEncodingThread");

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT );
        
        RawFrame frame = null;
        _isActive = true;
        
        try
        {
        	_statMeasureStart = System.currentTimeMillis();
        	
            while (_isActive)
            {
                frame = process();
                
                // process returns null only when take is interrupted, and that ends the thread.
                if(frame == null){
                	Ln.d("fc_video", "* * * VideoEncodingThread - received null-frame -> exit");
                	return;
                }
                
                if(_cam != null){
                	// The frame's array goes back to the camera even when encoding failed, because
                	// process returns the frame in every case after take.
                	GlobalCam.getInstance().addCallbackBuffer2(frame.data);
                }
                // The picture id advances for every frame taken, including frames that failed to
                // encode.
                _pictureId++;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {		
            Ln.d("fc_video", "VideoEncodingThread - terminated");
        }
    }

    private RawFrame process() throws InterruptedException
    {
    	RawFrame frame = null;
        try
        {
            frame = _processingQueue.take();
            reset(frame.width, frame.height);
            
            long start = System.currentTimeMillis();
            // An explicit bitrate from the constructor or updateQuality wins; otherwise it is
            // derived from the frame's width and height.
            int bitrate = _bitrate > 0 ? _bitrate : PixelLimit.getMaxPixels(frame.width, frame.height);
            int exitcode = _videoContext.encode(frame.data, _encodedData, frame.width, frame.height, bitrate, _maxQuantizer, true);
            // A negative exit code skips timing, the last-frame copy and statistics. A positive
            // code is the encoded byte count, and zero only logs an error.
            if(exitcode < 0) 
            	return frame;
            
            long encodingTime = System.currentTimeMillis() - start;
            // moving average of the encoding duration
            float avgDuration = (float)(0.9 * _statEncodingDuration + 0.1 *  encodingTime);
            _statEncodingDuration = Math.round(avgDuration);
            _statEncodingDuration = (long)avgDuration;
            updateLastFrame(frame);
            // _statFrameCount rises only in handleStatistics and is reset by getFps, so this logs
            // whenever the count is a multiple of 30, including 0.
            if(_statFrameCount % 30 == 0){
	            Ln.d("fc_video", "Encoding: Duration/AvgDuration - QueueLength: %d/%d - %d/%d", 
	            		encodingTime, 
	            		_statEncodingDuration,
	            		_processingQueue.size(),
	            		_processedFrames.size());
            }
            if (exitcode > 0)
            {
                // The frame type is read right after encode, so it describes this frame.
                boolean keyFrame = _videoContext.getLastEncodedFrameType() == FrameType.KeyFrame ? true : false;
                VP8Frame vp8Frame = new VP8Frame(_pictureId, _encodedData, exitcode, keyFrame, __maxPacketSize, _rotation, _resolutionIndex);
                // Blocks while five encoded frames are waiting, which holds back the whole loop.
                _processedFrames.put(vp8Frame);
                
                handleStatistics(exitcode, frame);
            }
            else 
            	Ln.d("fc_video", "* * * *encoding Error: %d", exitcode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return frame;
    }
 
    
    private synchronized void updateLastFrame(RawFrame frame){
    	
    	// The copy is refreshed only after releaseLastFrame. Its array is reused when it is large
    	// enough and reallocated only for a larger frame.
    	if(_isLastFrameDirty){
	    	_isLastFrameDirty = false;
	    	if(_lastFrame == null)
	    		_lastFrame = new RawFrame();
	    	
	    	if(_lastFrame.data == null || _lastFrame.data.length < frame.data.length)
	    		_lastFrame.data = new byte[frame.data.length];
	    		
	    	System.arraycopy(frame.data, 0, _lastFrame.data, 0, frame.data.length);
	    	_lastFrame.width = frame.width;
	    	_lastFrame.height = frame.height;
    	}
    }
    
    /**
     * Gives the successful encodes per second since the last call and restarts the count. For
     * example, 45 frames over 3 s gives 15.
     */
    public float getFps(){
    	long now = System.currentTimeMillis();
    	float elapsedSeconds = (now - _statMeasureStart)/1000f;
    	float fps = _statFrameCount / elapsedSeconds;
    	_statFrameCount = 0;
    	_statMeasureStart = System.currentTimeMillis();
    			
    	return fps;
    }
    
    private void handleStatistics(int numberOfBytes, RawFrame frame){

		_statData.previewResolution.width = frame.width;
		_statData.previewResolution.height = frame.height;
    	
    	_statTotalEncodedBytes += numberOfBytes;

    	// On a size change the count restarts at 1 and the byte total at 0, so the current frame's
    	// bytes are not counted at the new size.
    	if(frame.width == _statLastResolution.width && frame.height == _statLastResolution.height){
    		_statEncdoedCount++;
    	}
    	else{
    		_statEncdoedCount = 1;
    		_statTotalEncodedBytes =0;
    	}
    	
    	_statLastResolution.width = frame.width;
    	_statLastResolution.height = frame.height;
    	_statFrameCount++;
    }
    
    public VideoFrame takeProcessedFrame()
    {
        VideoFrame frame = null;
        try
        {
            // Blocks until an encoded frame is ready and returns null if the wait is interrupted.
            frame = _processedFrames.take();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        return frame;
    }

    public VideoFrame peekProcessedFrame()
    {
        return _processedFrames.peek();
    }

    public int getAvailableFrameCount()
    {
        return _processedFrames.size();
    }

    public boolean processFrame(byte[] frame, int w, int h)
    {
        boolean result = false;
        try
        {
            // When the input queue is full the frame is not queued and false is returned, so the
            // caller keeps the array.
            if(_processingQueue.remainingCapacity() > 0){
	            RawFrame rawFrame = new RawFrame(frame, w, h);
	            _processingQueue.put(rawFrame);
	            result = true;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
       
       return result;
    }
    
    public RawFrame getLastFrame(){
    	// Returns the shared RawFrame, or null before the first successful encode. Its contents
    	// can change after releaseLastFrame.
    	return _lastFrame;
    }
    
    public void     releaseLastFrame(){
    	_isLastFrameDirty = true;
    }
    
    public void setActive(boolean setActive)
    {
        _isActive = setActive;
    }

    public void setCamera(Camera cam)
    {
        // A non-null camera makes run hand each processed frame's array back through GlobalCam.
        _cam = cam;
    }

    public void setRotation(int rot)
    {
        // The rotation is stamped on frames encoded after this call.
        _rotation = rot;
    }
    
    public float getEncodingTime(){
    	// This is the moving average in milliseconds kept by process.
    	return _statEncodingDuration;
    }
    
    
	// flag 4 updates the bitrate, flag 8 the max quantizer
	public void updateQuality(VideoQuality quality, int flags){
		if((flags & 4) != 0){
			Ln.d("fc_vstat", "--- Update Quality (bitrate): %d", quality.getBitrate());
			_bitrate = quality.getBitrate();
		}
		if((flags & 8) != 0){
			Ln.d("fc_vstat", "--- Update Quality (max_quantizer): %d", quality.getMaxQuantizer());
			_maxQuantizer = quality.getMaxQuantizer();
		}
	}
}
