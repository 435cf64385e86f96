/*
 * Plays the ringout raw resource on the voice-call stream and loops it by hand. After each
 * completion while playing, a timer restarts the sound from the beginning after restartDelay (2000
 * ms). pause clears the playing flag, so any pending restart does nothing.
 */
package com.belmevia.sdk.lib.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belmevia.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public final class RingbackPlayer {
	private MediaPlayer	player;
	
	private final Timer loopTimer = new Timer( );
	private long restartDelay;
	private boolean playing = false; 
	
	
	private final class LoopListener implements MediaPlayer.OnCompletionListener {
		private LoopListener() {
			
		}
		
		public final void onCompletion(MediaPlayer mp) {
			// playing is checked both at completion and when the timer fires, so a pause during
			// the gap cancels the restart.
			if(playing) 
				loopTimer.schedule( new TimerTask(){
							public void run () {
								if(playing)
								playFromStart();
							}
				},
				restartDelay);
		}
	}
		
	public RingbackPlayer( final Context ctx ) {
		this(ctx, 2000);
	}
		
	private RingbackPlayer(final Context ctx, long restartDelay ) {
		// On any exception the stack trace is printed and construction still completes.
		// playFromStart skips a null player.
		try {
			AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(R.raw.ringout);
			player = new MediaPlayer();
			player.setLooping(false);
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.setOnCompletionListener(new LoopListener());
			this.restartDelay = 2000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("init ringbacktoneplaye done");
	}
	
	private void playFromStart () {
		if(player != null) {
			// The player rewinds before each start, so every loop begins from the start of the
			// sound.
			player.seekTo(0);
			if(!player.isPlaying())
				player.start();
		}
	}
	
	public final void play() {
		playing = true;
		playFromStart();
	}
	
	public final void pause() {
		// pause has no effect unless play was called since the last pause.
		if(playing) {
			playing = false;
			if(player.isPlaying())
				player.pause();
		}
	}

}
