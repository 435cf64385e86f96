/*
 * Runs as a background thread that decodes queued VP8 frames into direct buffers and hands the
 * results to a consumer as FrameData. Producers call processFrame to add VideoDecodingData to a
 * five-slot input queue. run loops over process, which takes one item and copies and releases its
 * frame. It then drops frames that are empty or that change resolution without a keyframe, and
 * sizes an output buffer from the frame header and VideoDecodingBufferDepot. After decoding it
 * updates the display resolution and statistics and puts a FrameData into a five-slot output
 * queue. Consumers read with takeData, pollData or takeProcessedFrame, and finish marks the end of
 * the stream.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.android.nativevideo.core.NativeVideoContext;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoDecodingThread extends Thread implements IBlockingDataProvider<FrameData>
{
    private boolean _isActive = false;

    /**
     * Largest frame width or height that a VP8 frame header can express (14 bits).
     */
    private static final int VP8_MAX_DIMENSION = 0x3FFF;

    /**
     * process blocks on put while five decoded frames are waiting, so decoding stalls until the
     * consumer takes one.
     */
    private final ArrayBlockingQueue<FrameData> _processedFrames = new ArrayBlockingQueue<FrameData>(5);
    private final ArrayBlockingQueue<VideoDecodingData> _processingQueue = new ArrayBlockingQueue<VideoDecodingData>(5);

    /**
     * Grows to the largest frame length seen so far and is reused for every frame; it never
     * shrinks.
     */
    private byte[] _encodedData = new byte[1000];
    private boolean _finished = false;
    private final FrameInfo _frameInfo = new FrameInfo();
    
    private DisplayConfig.Settings2 _statData = null;
    private int 					_frameCount = 0;
    
    
    public VideoDecodingThread(DisplayConfig.Settings2 statData){
       _statData = statData;
    }
    
    @Override
    public void run()
    {
        Thread.currentThread().setName("VideoDecodingThread");

        _isActive = true;
        try
        {
            // Exceptions raised inside process's try block are caught and printed there, so only
            // setActive(false) or an exception escaping process ends this loop.
            while (_isActive)
            {
                process();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Ln.d("fc_video", "VideoDecodingThread - terminated");
        }
    }

    private synchronized void process() throws InterruptedException
    {
        try
        {
            VideoDecodingData data = _processingQueue.take();
            
            // take never returns null, so this mainly skips the invalid placeholder and data whose
            // stream has no video context yet.
            if(data == null || !data.isValid())
            	return;
            
            // The casts here and below require the stream to be a VideoStream and the frame a
            // VP8Frame.
            VideoStream stream = (VideoStream)data.stream;
            VideoFrame  frame = data.frame;
            NativeVideoContext context = data.stream.getVideoContext();
            
            
            if(_encodedData.length < frame.getFrameLength())
                _encodedData = new byte[frame.getFrameLength()];
            
            
            int frameLength = frame.getFrameLength();
            boolean keyFrame = ((VP8Frame)frame).isKeyFrame();
            int resIdx = ((VP8Frame)frame).getResolutionIndicator();
            
            // The length and header fields are read and the bytes copied before release, so every
            // later step uses only the copy in _encodedData.
            frame.copyFrame(_encodedData);
            
            frame.release();
            
            // This is checked after release, so a zero-length frame is still released.
            if(frameLength == 0){
            	Ln.d("fc_native_video", "*************** ************** ************* Incoming frame is length 0 -> ignore");
            	return;
            }
            
            // Example: if the stream is at index 1 and a delta frame reports 2, the frame is
            // dropped, along with every later one, until a keyframe with index 2 updates the
            // stream.
            if(stream.getResolutionIdx() != resIdx){
            	Ln.d("fc_native_video", "*************** ************** ************* Resolution index changed: %d", resIdx);
            	if(!keyFrame){
            		Ln.d("fc_native_video", "*************** ************** ************* Resolution changed without keyframe! -> ignore");
            		return;
            	}
            	else{
            		stream.setResolutionIdx(resIdx);
            	}
            }
            

            // Logs the queue lengths on frames 0, 50, 100 and so on.
            if(_frameCount++ % 50 == 0 ){
		        Ln.e("fc_native", "Decoding Queue: %d / %d", 
		        		_processingQueue.size(),
		        		_processedFrames.size());
            }
            
            // size the output buffer from the frame header, or use a fallback size if it can't be read or is out of range
            int res = context.peekEncodedFrameInfo(_encodedData, frameLength, _frameInfo);
            long hdrWidth = _frameInfo.getWidth();
            long hdrHeight = _frameInfo.getHeight();
            boolean validSize = res == 0
                    && hdrWidth > 0 && hdrWidth <= VP8_MAX_DIMENSION
                    && hdrHeight > 0 && hdrHeight <= VP8_MAX_DIMENSION;
            // Example: a 640x480 header gives 307200 * 1.5 = 460800 bytes. A failed peek or a
            // width or height outside 1..0x3FFF uses the fixed fallback size.
            int bufL = validSize ? (int)( hdrWidth * hdrHeight * 1.5): 1572864;
            if(res == 0 && !validSize)
                Ln.e("fc_video", "* * * Error: peekEncodedFrameInfo() - invalid frame size %dx%d", hdrWidth, hdrHeight);
            if(res != 0)
                Ln.e("fc_video", "* * * Error: peekEncodedFrameInfo() - %d", res);
            
            // The buffer is not deposited back here; it leaves inside the FrameData built below.
            ByteBuffer dstBuffer = VideoDecodingBufferDepot.instance().getBuffer(bufL);
            
            // The decoder fills _frameInfo with the error code and decoded size. Its returned
            // buffer, not dstBuffer, goes into the FrameData.
            ByteBuffer p = context.decodeDirectBuffer(ColorModel.None.value(), 
                    _encodedData, 
                    dstBuffer, 
                    frameLength, 
                    _frameInfo);
            
            // A failed decode is logged and the frame is dropped.
            if (_frameInfo.getError() != 0 || p ==  null){
                Ln.d("fc_native_video", "************ Decoding failed with error: %d -> ignore frame", _frameInfo.getError());
                return;
            }

            // The resolution comes from the decoded frame's info, not from the header peek.
            DisplayConfig.getInstance().setResolution(_frameInfo.getWidth(), _frameInfo.getHeight(), true);
            _statData.resolution.width = _frameInfo.getWidth();
            _statData.resolution.height = _frameInfo.getHeight();
            
            int rotate = frame instanceof VP8Frame  ? ((VP8Frame)frame).getRotate() : 0;
            // The info is copied because _frameInfo is overwritten by the next frame.
            FrameData fd = new FrameData(p, new FrameInfo(_frameInfo), rotate);
            fd.ssrc = data.stream.getSsrc();
            _processedFrames.put(fd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Blocks until a frame is ready and returns null if the wait is interrupted.
     */
    public FrameData takeProcessedFrame()
    {
    	FrameData frame = null;
        try
        {
            frame = _processedFrames.take();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        return frame;
    }
	@Override
	public FrameData takeData() {
		// After finish it returns null at once instead of blocking.
		return _finished ? null : takeProcessedFrame();
	}
	
	@Override
	public FrameData pollData(long timeout, TimeUnit unit) {
		try
		{
			// poll returns null when the timeout passes with no frame.
			return _finished ? null : _processedFrames.poll(timeout, unit);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void finish() {
		Ln.d("fc_video", "VideoDecodingThread::finish() - %d", _processedFrames.size());
		// Later takeData and pollData calls return null because of this flag.
		_finished = true;
		// A consumer blocked in take would otherwise wait forever. The FrameData with a null
		// buffer wakes it and marks the end.
		if(_processedFrames.isEmpty()){
			try
			{
				_processedFrames.add(new FrameData((ByteBuffer)null, (FrameInfo)null, 0));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    public FrameData peekProcessedFrame()
    {
        // Does not remove the frame, and returns null when the queue is empty.
        return _processedFrames.peek();
    }

    public int getAvailableFrameCount()
    {
        return _processedFrames.size();
    }

    public boolean processFrame(VideoDecodingData data)
    {
        boolean result = false;
        try
        {
            // When the input queue is full the frame is not queued and false is returned, so the
            // caller does not wait.
            if(_processingQueue.remainingCapacity() > 0){
                _processingQueue.put(data);
                result = true;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
       
       return result;
    }

    public void setActive(boolean setActive)
    {
        // With false, the loop stops after the current process call returns, which can be only
        // after the next queued item arrives.
        _isActive = setActive;
    }
}
