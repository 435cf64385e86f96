/*
 * Drives an audio recording screen: it records microphone audio to a file, plays it back and
 * submits the file path to the request listener. The click handlers start or stop the
 * MediaRecorder, the MediaPlayer and their timers, then ask the decorator to redraw from the state
 * flags. Timer ticks run on a background thread and post their view updates to the handler. The
 * output path is a static field shared by every instance, and its extension is appended only when
 * recording starts.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.reflect.audio.MediaRecorderReflect;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.model.TimeSpan;
import com.belmevia.sdk.pub.gui.audiorecord.decorator.IAudioRecordDecorator;
import com.belmevia.sdk.pub.gui.audiorecord.decorator.SCAudioRecordDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCShareAudioEvent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SCAudioRecordController  extends SCBaseController<IAudioRecordViewHolder> implements IAudioRecordController{
	
	/**
	 * Defaults to SCAudioRecordDecorator; with a null decorator, none of the redraws the
	 * controller triggers happen.
	 */
	private IAudioRecordDecorator _decorator = new SCAudioRecordDecorator();
	/**
	 * Base path from setOutputFile; startRecording appends '.mp4' or '.amr' to whatever it holds,
	 * so from base 'voice' one recording gives 'voice.mp4' and a second start without a new
	 * setOutputFile gives 'voice.mp4.mp4'.
	 */
	private static String _filename = null;
	private MediaRecorder _recorder = null;
	private MediaPlayer _player = null;
	private boolean _isRecording = false;
	private Timer _recordTimer;
	private Timer _playTimer;
	/**
	 * Shared by both timers: starting either one resets the reference time the other measures
	 * from.
	 */
	private long _timerStartTime = 0;
	private boolean _isRecordFinished = false;
	private boolean _isPlayFinished = false;
	/**
	 * Elapsed recording time in milliseconds, written only by record timer ticks, so it can trail
	 * the real length by up to one 200 ms tick.
	 */
	private long _recordedDuration = 0;
	
	public static class SavedState {
		boolean isRecordFinished = false;
		String filename = null;
		public long duration;
		
	}

	public SCAudioRecordController(View view,SCViewDescription vd) {
		super(view, vd);
	}

	public SCAudioRecordController(View view, SCViewDescription vd,
			IControllerRequestListener listener) {
		super(view, vd, listener);
	}
	
	/**
	 * Replaces the decorator and redraws at once; passing null stops every later redraw.
	 */
	public void setDecorator(IAudioRecordDecorator decorator){
		_decorator = decorator;
		
		if(_decorator != null){
			_decorator.decorate(this);
		}
			
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);
		
		// Redraws once the base setup has run, so the first screen matches the current state
		// flags.
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}

	@Override
	protected IAudioRecordViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCAudioRecordViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(IAudioRecordViewHolder holder) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onBindViewHolder()");
		// Binds each button to its public click handler, so overriding a handler changes what the
		// button does.
		onBindButtonRecord(holder);
		onBindButtonPlay(holder);
		onBindButtonSubmit(holder);
		
	}

	private void onBindButtonRecord(IAudioRecordViewHolder holder) {
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onBindButtonRecord() - %s", holder.getItemButtonRecord());
		bindClickListener(holder.getItemButtonRecord(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonRecordClick(v);
				
			}
		});
		
	}
	
	private void onBindButtonPlay(IAudioRecordViewHolder holder) {
		
		bindClickListener(holder.getItemButtonPlay(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonPlayClick(v);
				
			}
		});
		
	}
	
	private void onBindButtonSubmit(IAudioRecordViewHolder holder) {
		
		bindClickListener(holder.getItemButtonSubmit(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSubmitClick(v);
				
			}
		});
		
	}
	
	@Override
	public void setOutputFile(String filename) {
		_filename = filename;
	}
	
	@Override
	public boolean isRecording(){
		return _isRecording;
	}
	
	@Override
	public boolean isRecordFinished(){
		return _isRecordFinished;
	}
	
	@Override
	public boolean isPlayFinished(){
		return _isPlayFinished;
	}
	
	@Override
	public MediaPlayer getPlayer(){
		return _player;
	}
	
	@Override
	public long getRecordedDuration() {
		return _recordedDuration;
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController#onButtonRecordClick(android.view.View)
	 */
	@Override
	public void onButtonRecordClick(View v){
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonRecordClick()");
					
		// A stopped recorder is started; a running one is stopped and the recording marked
		// finished, even if stop failed, because stopRecording only prints its exceptions.
		if(!_isRecording){
			startRecording();
		}
		else{
			stopRecording();
			_isRecordFinished = true;
		}
		// Toggled after the start or stop call; stays off when starting failed.
		_isRecording = !_isRecording && _recorder != null;
		
		// Redraws after the flag update so the decorator sees the new recording state.
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController#onButtonPlayClick(android.view.View)
	 */
	@Override
	public void onButtonPlayClick(View v){
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonPlayClick()");
		
		// Starts playback when there is no player or the last one is no longer playing, for
		// example after it completed; otherwise stops and releases it.
		if(_player != null && _player.isPlaying()){
			stopPlaying();
		}
		else{
			startPlaying();	
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.audiorecord.controller.IAudioRecordController#onButtonSubmitClick(android.view.View)
	 */
	@Override
	public void onButtonSubmitClick(View v){
		Ln.d("fc_tmp", "DefaultAudioRecordMediator.onButtonSubmitClick()");
		// Without a request listener the click does nothing; with one, the event carries the
		// current path including the appended extension, and the screen then finishes.
		if(getRequestListener() != null){
			getRequestListener().onControllerEvent(new SCShareAudioEvent(_filename));
			finish();
		}
	}
	
	private void startPlaying(){
		// A new player is created on every start.
		_player = new MediaPlayer();
	    try {
	    	// Completion marks playback finished and stops the elapsed-time timer but keeps the
	    	// player, so isPlaying is false and the next play click starts a new player.
	    	_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					_isPlayFinished = true;
					stopPlayTimer();
					
					if(_decorator != null){
						_decorator.decorate(SCAudioRecordController.this);
					}
				}
			});
	    	// Cleared before preparing so a replay drops the finished state of the previous run.
	    	_isPlayFinished = false;
	    	
	        // Plays the path the recorder wrote, extension included; prepare is synchronous and
	        // returns once the file is ready.
	        _player.setDataSource(_filename);
	        _player.prepare();
	        _player.start();
	        startPlayTimer();
	        
	        if(_decorator != null){
				_decorator.decorate(this);
			}
	    } catch (IOException e) {
	        Ln.e("fc_audiorecord", "prepare() failed");
	    }
	}
	
	private void stopPlaying(){
		// Release runs only when onButtonPlayClick found a non-null, playing player; the field is
		// then cleared so the next click builds a new one.
		_player.release();
	    _player = null;		
	    stopPlayTimer();
	    
	    if(_decorator != null){
			// Only the buttons are redrawn here, not the whole screen.
			_decorator.onDecorateButtons(this);
		}
	}
	
	private void startRecording(){
				
		// API level 10 and above records AAC in MPEG-4 at 16 kHz; older versions record AMR
		// narrowband.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
			initRecorderForHighAndroid();
		}
		else{
			initRecorderForLowAndroid();
		}
		
		try {
			// Any failure in prepare or start shows an error toast and releases and nulls the
			// recorder; onButtonRecordClick reads that null to keep _isRecording false.
			_recorder.prepare();
			_recorder.start();
			// The amplitude bar is shown only after start succeeded.
			setVisibility(getViewHolder().getItemProgressAmplitude(), View.VISIBLE);
			startRecordTimer();
		} catch (Exception e) { 
			e.printStackTrace();
			Toasts.showToast(getContext(), R.string.sc_msg_unknown_error, android.widget.Toast.LENGTH_SHORT, Gravity.CENTER);
			Ln.e("fc_audiorecord", "prepare() failed");
			_recorder.release();
			_recorder = null;
		}
	}
	
	private void stopRecording(){
		// Does nothing when there is no recorder, such as after a failed start.
		if(_recorder != null){
			try{	    
				// stop runs before release; if stop throws, the release, timer stop and bar reset
				// after it are skipped and the exception is only printed.
				_recorder.stop();
				_recorder.release();
				_recorder = null;
				stopRecordTimer();
				setProgress(getViewHolder().getItemProgressAmplitude(), 0);
				setVisibility(getViewHolder().getItemProgressAmplitude(), View.INVISIBLE);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	private void startPlayTimer(){
		// Cancels any earlier play timer so only one runs; the first tick fires at once, then one
		// every 1000 ms.
		stopPlayTimer();
		_playTimer = new Timer();
		_timerStartTime = System.currentTimeMillis();
		_playTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				// Timer tasks run on the Timer's own thread, so view updates are posted to the
				// handler.
				getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							long ms = System.currentTimeMillis() - _timerStartTime;
							TimeSpan ts = new TimeSpan(ms);
							SCAudioRecordController.setText(getViewHolder().getItemTextTime(), ts.format(false, false)); 
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});    					
			}
		}, 0, 1000);
	}
	
	private void startRecordTimer(){
		// Same pattern as the play timer but ticking every 200 ms; a tick running 1400 ms after
		// start stores 1400 in _recordedDuration.
		stopRecordTimer();
		_recordTimer = new Timer();
		_timerStartTime = System.currentTimeMillis();
		_recordTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							// A tick posted before stopRecording can run after the recorder is
							// nulled; this check skips it.
							if(_recorder != null){
								_recordedDuration = System.currentTimeMillis() - _timerStartTime;
								TimeSpan ts = new TimeSpan(_recordedDuration);
								SCAudioRecordController.setText(getViewHolder().getItemTextTime(), ts.format(false, false));
								// getMaxAmplitude returns the peak since its previous call, so
								// each tick shows the peak of the last 200 ms window.
								int amplitude = _recorder.getMaxAmplitude();
								SCAudioRecordController.setProgress(getViewHolder().getItemProgressAmplitude(), amplitude);
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});    					
			}
		}, 0, 200);
	}
	
	private void stopRecordTimer(){
		// Leaves the field null in every case, so calling it with no timer running has no effect.
		if(_recordTimer != null){
			_recordTimer.cancel();
		}
		
		_recordTimer = null;
	}
	
	private void stopPlayTimer(){
		if(_playTimer != null){
			_playTimer.cancel();
		}
		
		_playTimer = null;
	}
	
	
	private void initRecorderForLowAndroid(){
		// Appends to the current path on each call, as described for _filename.
		_filename = _filename + ".amr";
		_recorder = new MediaRecorder();
		_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		_recorder.setOutputFile(_filename);
		_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	
	private void initRecorderForHighAndroid(){
		_filename = _filename + ".mp4";
		_recorder = new MediaRecorder();
		_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		_recorder.setOutputFile(_filename);
		_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// The sampling rate is set through MediaRecorderReflect rather than directly on the
		// recorder.
		MediaRecorderReflect.setAudioSamplingRate(_recorder, 16000);
	}

}
