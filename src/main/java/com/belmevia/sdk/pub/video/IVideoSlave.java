/*
 * Contract for the component that runs a call's video. As a Camera.PreviewCallback it receives
 * camera preview frames through onPreviewFrame. It also holds state, resolution, bitrate and
 * quality settings, exposes frames through a blocking FrameData provider, and handles screen
 * capture and recording. GlSurface reads getFrameProvider from the instance that VideoCallManager
 * holds.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.video.VideoFrame;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCResolutionList;
import com.belmevia.sdk.pub.data.IBlockingDataProvider;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.Dimension;

import java.util.Map;

public interface IVideoSlave extends Camera.PreviewCallback{
	public enum State{None, Pause, PlayAndCapture, PlayOnly, CaptureOnly, ScreenSharing;
	
		/**
		 * True only for PlayOnly and PlayAndCapture; None, Pause, CaptureOnly and ScreenSharing
		 * all count as not playing.
		 */
		public final boolean isPlaying(){
			return this == PlayOnly || this == PlayAndCapture;
		}
		
		public final boolean isScreenSharing(){
			return this == ScreenSharing;
		}
	}
	
	
	void setVideoState(State state);
	void dispose();
	/**
	 * A resolution change is split across three calls: prepareResolutionSwitch, setResolutionIdx
	 * with an index and a force flag, and commitResolutionSwitch.
	 */
	void prepareResolutionSwitch();
	void setResolutionIdx(int idxResolution, boolean force);
	void commitResolutionSwitch();
	void setGroupCall(boolean groupCall);
	boolean isGroup();
	void setGroupCallInfos(Map<Long, GroupCallStreamInfo> groupCallInfos);
	void setVideoQualityManager(VideoQualityManager videQMgr);
	void activateVideoQualityManager(boolean statsEnabled);
	void forceDisableVideoQualityManager(boolean statsDisabled);
	public VideoFrame getCaptureVideoFrame();
	public void setRtpContext(NativeRtpContext context);
	void setTargetBitrate(int bitrate, boolean changeCodecBitrate);
	void updateQuality(VideoQuality quality, int percent);
	public Bitmap getGlImage();
	
	public void setGlImage(Bitmap image);
	void setVideoMaster(IVideoMaster dataProvider);
	IVideoMaster getVideoMaster();	
	SCResolutionList getCamResolutions();
	SCResolution getSendResolution();
	SCResolution getReceiveResolution();
	double getAvgEncodingDuration(); 
	Map<Long, GroupCallStreamInfo> getGroupCallInfos();
	void setMaxQuantizer(int maxQuantizer, boolean fireEvent);
	void setRotation(int rotation);
	void startVideoStreaming();
	long getReceivedFrameCount();
	void startScreenRecorder(Activity activity,  View view, String videoFolder, String name);
	void stopScreenRecorder();
	public void startScreenCapture(View view);
	public void stopScreenCapture();
	void onStartEncodingThread();
	public void deleteLastCapturedFrame();
	public void setTargetScreenShareFrameRate(int frameRate);
	public void setTargetCaptureFrameRate(int frameRate);
	public int getTargetCaptureFrameRate();
	void setFrameProviderChangedListener(IDataChangedListener<IBlockingDataProvider<FrameData>> listener);
	/**
	 * May return null; GlSurface treats null as a reason to wait and look it up again.
	 */
	public IBlockingDataProvider<FrameData> getFrameProvider();
	/**
	 * These calls, with deleteLastCapturedFrame, deal with the most recently captured RawFrame.
	 */
	public boolean isCaptureFrameAvailable();
	public RawFrame getLastCapturedFrame();
	public void releaseLastCapturedFrame();
	void onPreStop();
	public void setPreviewDimen(Dimension previewDimen);
	public Dimension getPreviewDimen();
	public long getOwnSscr();

}
