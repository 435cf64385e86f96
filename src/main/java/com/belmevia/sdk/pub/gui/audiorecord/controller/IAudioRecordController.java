/*
 * Contract for the audio recording screen controller: click handlers for record, play and submit,
 * the output path setter, and state queries a decorator or view can read to redraw.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.media.MediaPlayer;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public interface IAudioRecordController extends IController<IAudioRecordViewHolder> {
	void setOutputFile(String filePath);
	
	void onButtonRecordClick(View view);
	void onButtonPlayClick(View view);
	void onButtonSubmitClick(View view);

	boolean isRecording();
	
	boolean isRecordFinished();
	
	boolean isPlayFinished();
	
	MediaPlayer getPlayer();
	
	long getRecordedDuration();
}
