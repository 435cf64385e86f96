/*
 * Background thread that encodes camera frames through the native RTP context. Producers call
 * processFrame to queue raw frames, up to five at a time. The run loop takes each frame, encodes
 * and sends it with the current rotation, bitrate and maximum quantizer, and then hands the byte
 * array back to the camera. It also recycles one pending section buffer per frame. updateQuality
 * changes bitrate and quantizer from flag bits.
 */
package com.belmevia.sdk.pub.video;

import android.hardware.Camera;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.util.cache.ByteBufferPool;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.util.PixelLimit;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeVideoEncodingThread extends Thread {
	
	private final NativeRtpContext 	_context;
	/**
	 * Checked only after take returns, so setActive(false) ends the loop once the next frame has
	 * arrived and been encoded.
	 */
	private boolean					_isActive			= false;
	private Camera					_cam;
	private final ArrayBlockingQueue<VideoFrame> _processedFrames = new ArrayBlockingQueue<VideoFrame>(5);
	private final ArrayBlockingQueue<RawFrame> _processingQueue	= new ArrayBlockingQueue<RawFrame>(5);
	/**
	 * Section buffers are queued as frames are accepted; one is polled and recycled, in FIFO
	 * order, after each encode.
	 */
	private final Queue<ByteBuffer>	_section			= new ConcurrentLinkedQueue<ByteBuffer>();
	private int _rotation		= 0;
	private int _bitrate;
	/**
	 * Used until an update with bit 8 arrives.
	 */
	private int _maxQuantizer	= 54;
	private double _avgEncdoingDuration;

	public NativeVideoEncodingThread(final NativeRtpContext context) {
		_context = context; 
	}
	
	
    @Override
    public void run() {
    	try {
    		_isActive = true;
    		while(_isActive == true) {
    			final RawFrame inFrame = _processingQueue.take();
    			// A bitrate of 0 means no quality update has set one yet, so the limit comes from
    			// PixelLimit for this frame's size.
    			final int bitrate = _bitrate == 0 ? PixelLimit.getMaxPixels(inFrame.width, inFrame.height) : _bitrate ;
    			_context.encodeAndSendVideoFrame(inFrame.data, inFrame.width, inFrame.height, _rotation, bitrate, _maxQuantizer, true);
    			updateEncodingDuration(_context.getLastEncodingTime());
    			// The array is returned to the camera only after encoding, so the camera cannot
    			// overwrite it mid-encode.
    			GlobalCam.getInstance().addCallbackBuffer2(inFrame.data);
    			final ByteBuffer recycle = _section.poll();
    			if(recycle != null) {
    				ByteBufferPool.getInstance().recycle(recycle);
    			}
    			
    		}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
   
    /**
     * Returns the exponentially smoothed average encoding duration
     */
    public double getAvgEncodingDuration() {
    	return _avgEncdoingDuration;
    }
    
    /**
     * Exponential smoothing: starting from 0, an encode of 20 gives 2.0, and another 20 gives 3.8.
     */
    private void updateEncodingDuration(final long encodingTime) {
		_avgEncdoingDuration = 0.9 * _avgEncdoingDuration + 0.1 * encodingTime;
    }
    
    
    /**
     * Bit 4 sets the bitrate and bit 8 the maximum quantizer; both apply for flags 12. Other bits
     * are ignored.
     */
    public void updateQuality(final VideoQuality quality, final int flags) {
    	// bit 4: bitrate changed
    	if((flags & 4) != 0) {
    		Ln.d("fc_vstat", "--- Update Quality (bitrate): %d", quality.getBitrate());
    		_bitrate = quality.getBitrate();
    	}
    	
    	// bit 8: max quantizer changed
    	if((flags & 8) != 0) {
    		Ln.d("fc_vstat", "--- Update Quality (max_quantizer): %d", quality.getMaxQuantizer());
    		_maxQuantizer = quality.getMaxQuantizer();
    	}
    }
    
    public void setRotation(int rotation) {
    	_rotation = rotation;
    }
    
	public void setCamera(Camera cam) {
		_cam = cam;	
	}	

    /**
     * Returns false and drops the frame when five frames are already waiting. The section is
     * queued only when the frame is accepted.
     */
    public boolean processFrame(final byte[] buffer, final int width, final int height, final ByteBuffer section) {
    	boolean result = false;
    	try { 
    		if(_processingQueue.remainingCapacity() != 0) {
    			final RawFrame frame = new RawFrame(buffer, width, height);
    			_processingQueue.put(frame);
    			if(section != null)
    				_section.add(section);
    			result = true;
    		}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public int getAvailableFrameCount() {
    	return 0;
    }
    
	/**
	 * Blocks until a processed frame is available; returns null if interrupted.
	 */
	public VideoFrame takeProcessedFrame() {
		VideoFrame result = null;
		try {
			result = _processedFrames.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}


	public void setActive(boolean active) {
		_isActive = active;
	}
    
}
