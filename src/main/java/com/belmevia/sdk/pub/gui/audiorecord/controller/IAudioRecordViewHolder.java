/*
 * Accessors for the audio recording screen's widgets: record, play and submit buttons,
 * elapsed-time and status texts, the amplitude bar and the microphone image.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IViewHolder;

public interface IAudioRecordViewHolder extends IViewHolder {
	
	View getItemButtonRecord();
	View getItemButtonPlay();
	View getItemButtonSubmit();
	
	TextView getItemTextTime();
	TextView getItemTextRecording();
	ProgressBar getItemProgressAmplitude();
	ImageView getItemImageMic();

}
