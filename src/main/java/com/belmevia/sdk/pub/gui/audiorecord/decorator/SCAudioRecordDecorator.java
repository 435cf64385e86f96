/*
 * Maps the recording and playback state of an audio-record controller onto its dialog views: the
 * record, play and submit buttons, the microphone image, the recording text and the amplitude
 * progress. decorate and onDecorateButtons return at once on a null controller or view holder, so
 * the private helpers assume both are set.
 */
package com.belmevia.sdk.pub.gui.audiorecord.decorator;

import android.media.MediaPlayer;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.model.TimeSpan;
import com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCAudioRecordDecorator extends SCBaseDecorator<IAudioRecordController> implements IAudioRecordDecorator {

	@Override
	public void decorate(IAudioRecordController t) {
		if(t == null || t.getViewHolder() == null) {
			return;
		}
		
        // Buttons are decorated first, then the recording text and the amplitude bar; both of
        // those are shown only while recording.
        onDecorateButtons(t);
        onDecorateTextRecording(t);
        onDecorateProgressAmplitude(t);
	}

	@Override
	public void onDecorateButtons(IAudioRecordController c) {
		if(c == null || c.getViewHolder() == null) {
			return;
		}
		
        onDecorateButtonRecord(c);
        onDecorateButtonSubmit(c);
        onDecorateButtonPlay(c);
	}

	/**
	 * The record button shows only when no player exists or playback has finished. Its icon is
	 * stop while recording, replay once a recording has finished, and record otherwise.
	 */
	private void onDecorateButtonRecord(IAudioRecordController c) {
		if(c.getPlayer() == null || c.isPlayFinished()) {
	        setVisibility(c.getViewHolder().getItemButtonRecord(), View.VISIBLE);
	        Ln.d("fc_tmp", "DefaultAudioRecordDecorator.updateRecordButton() - %b / %b", c.isRecording(), c.isRecordFinished());
            int icon = c.isRecording() ? R.drawable.sc_std_icon_stop : c.isRecordFinished() ? R.drawable.sc_av_replay : R.drawable.sc_std_icon_record;
            setImageResource(c.getViewHolder().getItemButtonRecord(), icon);			
		}
		else {
	        setVisibility(c.getViewHolder().getItemButtonRecord(), View.GONE);
		}
		
	}
	
	/**
	 * The play button is visible only after a finished recording and while not recording. Its icon
	 * is stop while a player exists and has not finished, and play otherwise.
	 */
	private void onDecorateButtonPlay(IAudioRecordController c) {	
        int visibility = !c.isRecording() && c.isRecordFinished() ? View.VISIBLE : View.GONE;
        setVisibility(c.getViewHolder().getItemButtonPlay(), visibility);
        int icon = c.getPlayer() != null && !c.isPlayFinished() ? R.drawable.sc_av_stop : R.drawable.sc_av_play;
        setImageResource(c.getViewHolder().getItemButtonPlay(), icon);
        
	}
	
	private void onDecorateButtonSubmit(IAudioRecordController c) {	

		// The submit button follows the same visibility rule as the play button, and the
		// microphone image is always set to the opposite.
		int visibility = !c.isRecording() && c.isRecordFinished() ? View.VISIBLE : View.GONE;

        int mVisibility = View.VISIBLE;
        MediaPlayer player = c.getPlayer();
        if(player != null) {
        	player.isPlaying();
        }
        if(visibility == View.VISIBLE) {
        	mVisibility = View.GONE;
        }
        // The label is the submit string followed by the recorded duration as formatted by
        // TimeSpan, in parentheses.
        String label = c.getContext().getString(R.string.sc_std_btn_submit) + " (" + new TimeSpan(c.getRecordedDuration()).toString() + ")";
        
        final View btn = c.getViewHolder().getItemButtonSubmit();

    	setVisibility(btn, visibility);
    	setText(btn, label);
    	setVisibility(c.getViewHolder().getItemImageMic(), mVisibility);
        
	}
	
	private void onDecorateTextRecording(IAudioRecordController c) {
        setVisibility(c.getViewHolder().getItemTextRecording(),  c.isRecording());
	}

	private void onDecorateProgressAmplitude(IAudioRecordController c) {
		setVisibility(c.getViewHolder().getItemProgressAmplitude(),  c.isRecording());
	}

}
