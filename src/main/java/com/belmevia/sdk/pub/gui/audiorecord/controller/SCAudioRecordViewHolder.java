/*
 * Holds the audio recording screen's widgets. Each is looked up once in the constructor through
 * the view description and kept in a final field.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCAudioRecordViewHolder extends SCBaseViewHolder implements IAudioRecordViewHolder {

	/**
	 * Each constant takes the next index from nextVdIndex as the class initializes, in declaration
	 * order; the view description's getView resolves these indices to views.
	 */
	public static final int VD_BUTTON_RECORD = nextVdIndex();
	public static final int VD_BUTTON_PLAY = nextVdIndex();
	public static final int VD_BUTTON_SUBMIT = nextVdIndex();
	public static final int VD_TEXT_TIME = nextVdIndex();
	public static final int VD_TEXT_RECORDING = nextVdIndex();
	public static final int VD_PROGRESS_AMPLITUDE = nextVdIndex();
	public static final int VD_IMAGE_MIC = nextVdIndex();
	
	private final View _buttonRecord;
	private final View _buttonPlay;
	private final View _buttonSubmit;
	private final TextView _textTime;
	private final TextView _textRecording;
	private final ProgressBar _progressAmplitude;
	private final ImageView _imageMic;
	
	
	
	public SCAudioRecordViewHolder(View view, SCViewDescription vd) {
		// The base is built from the description before any lookup, then every widget is resolved
		// from the given root view.
		super(vd);
		_buttonRecord = vd.getView(view, VD_BUTTON_RECORD);
		_buttonPlay = vd.getView(view, VD_BUTTON_PLAY);
		_buttonSubmit = vd.getView(view, VD_BUTTON_SUBMIT);
		// These casts throw ClassCastException if the description resolves an index to a view of
		// another type; the three buttons need only be View.
		_textTime = (TextView)vd.getView(view, VD_TEXT_TIME);
		_textRecording = (TextView)vd.getView(view, VD_TEXT_RECORDING);
		_progressAmplitude = (ProgressBar)vd.getView(view, VD_PROGRESS_AMPLITUDE);
		_imageMic = (ImageView)vd.getView(view, VD_IMAGE_MIC);
	}

	@Override
	public View getItemButtonRecord() {
		return _buttonRecord;
	}

	@Override
	public View getItemButtonPlay() {
		return _buttonPlay;
	}

	@Override
	public View getItemButtonSubmit() {
		return _buttonSubmit;
	}

	@Override
	public TextView getItemTextTime() {
		return _textTime;
	}

	@Override
	public TextView getItemTextRecording() {
		return _textRecording;
	}

	@Override
	public ProgressBar getItemProgressAmplitude() {
		return _progressAmplitude;
	}

	@Override
	public ImageView getItemImageMic() {
		return _imageMic;
	}
	
	

}
