/*
 * Decodes RTP packets from the jitter buffer and writes them to the AudioTrack owned by
 * AudioTrackPlayer. The base run picks playLoop, which starts the track first, or playSync, which
 * writes without starting it. Both loops run at urgent-audio priority until isRunning turns false
 * or the stream closes, and both drop a decoded frame when the track lacks room for it and every
 * sample is quiet. readPacket does the same timed read with close detection as NativePlayer.
 */
package com.belmevia.sdk.lib.play;

import android.os.Process;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.telnevex.util.ByteArrayDepot;
import com.telnevex.util.RtpPacketDepot;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.util.cache.ShortArrayPool;
import com.belmevia.sdk.pub.util.Out;

public final class SyncPlayer extends AudioTrackPlayer {
	public SyncPlayer(RTPSession rtpSession, CodecType codecType, Object... params) {
		super(rtpSession, 1);
		// The codec must be set here before run, since both loops call getCodec immediately.
		super.setCodec(codecType.createCodec(params));
		
	}
	
	@Override
	public final void playSync() {

		
		try {
			SipLogger.debug("Play (sync) using: " + getCodec().getClass().getSimpleName());
			Ln.d("AudioPlay", "Play (sync) using: " + getCodec().getClass().getSimpleName());
			
			Out<Boolean> outClosed = new Out<Boolean>();
			Out<Integer> outLen = new Out<Integer>(); 
			
			byte[] b = null;
			
			int len = 0;
			int decodedLength = 0;
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			while(this.isRunning()) {
				b = readPacket(outLen, outClosed);
				if(outClosed.value) {
					Ln.d("AudioPlay", "PlayStream is closed.");
					break;
				} 
				if(b == null) {
					continue;
				}
				len = outLen.value;
				// A pooled array is taken for every packet here, whereas playLoop reuses one array
				// for the whole loop.
				short[] decoded = ShortArrayPool.getInstance().obtain(getCodec().getDecodedFrameSize());
				
				decodedLength = this.getCodec().decode2(b, len, decoded);
				
				// silent frames are skipped when the track buffer has no room left
				final int free = getFreeSpace();
				boolean dropped = false; 
				// Only silent frames are skipped; a frame carrying sound is written even when it
				// exceeds free space, leaving AudioTrack.write to block or take less.
				if(free < decodedLength) {
					if(isSilent(decoded, decodedLength, 35)) {
						Ln.d("AudioPlay", "Dropping Silence Packet!");
						dropped = true;
					}
				}
						
				if(dropped) {
					continue;
				}
				write(decoded, decodedLength);
				
				ByteArrayDepot.instance().deposit(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SipLogger.debug("Playing stopped.");
			Ln.d("AudioPlay", "Playing stopped.");
		}
		
	}
	
	@Override
	public final void playLoop() {
		
		try {
			SipLogger.debug("Play using: " + getCodec().getClass().getSimpleName());
			final short[] decoded = new short[getCodec().getDecodedFrameSize()];
			
			Out<Boolean> outClosed = new Out<Boolean>();
			Out<Integer> outLen = new Out<Integer>(); 
			
			byte[] b = null;
			
			int len = 0;
			int decodedLength = 0;
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			startTrack();
			while(this.isRunning()) {
				b = readPacket(outLen, outClosed);
				if(outClosed.value) {
					break;
				} 
				if(b == null) {
					continue;
				}
				len = outLen.value;

				decodedLength = this.getCodec().decode2(b, len, decoded);
				
				// A queue of zero means the track has played everything written so far, so the
				// underrun is logged.
				if(getQueuedFrames() == 0) {
					Ln.d("AudioPlay", "AudioTrack buffer is empty!");
					Ln.d("AudioPlay", "***");
				}
				// silent frames are skipped when the track buffer has no room left
				final int free = getFreeSpace();
				boolean dropped = false; 
				if(free < decodedLength) {
					if(isSilent(decoded, decodedLength, 35)) {
						Ln.d("AudioPlay", "Dropping Silence Packet!");
						dropped = true;
					}
				}
						
				if(dropped) {
					continue;
				}
				write(decoded, decoded.length);
				
				ByteArrayDepot.instance().deposit(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only stops the track; the base run releases it afterwards.
			this.stopTrack();
			Ln.d("AudioPlay", "Playing stopped");
			SipLogger.debug("Playing stopped.");
		}
		
	}

	/**
	 * True when no sample's magnitude exceeds tolerance, and true for zero length. Math.abs works
	 * on the int-promoted value, so -32768 yields 32768 and counts as loud. With tolerance 35,
	 * samples of -35 and 20 pass while 36 fails.
	 */
	private static boolean isSilent(short[] shorts, int length, int tolerance) {
		boolean silence = true;
		  for(int i=0; i<length; i++){
		    if (Math.abs(shorts[i]) > tolerance ){
		    	silence = false;
		    	break;
		    }
		  }
		  return silence;
	}

	/**
	 * Reads over 80 ms are logged, a closed stream sets outClosed and returns null, and a timeout
	 * returns null with outClosed false so the loop retries.
	 */
	private byte[] readPacket(Out<Integer> outLen, Out<Boolean> outClosed) {
		RTPPacket p = null;
		byte[] b = null;
		
		try {
			final long start = System.currentTimeMillis(); 
			p = getReader().read() ;
			final long diff = System.currentTimeMillis() - start;
			if(diff > 80) {
				Ln.d("AudioPlay", "Late packet: " + diff + ", available: " + getReader().available());
			}
			
			outClosed.value = false;
		} catch (RTPStreamV2.StreamClosedException e) {
			SipLogger.debug("Stream has been closed!");
			outClosed.value = true;
			RtpPacketDepot.instance().deposit(p);
			return b;
		}
		
		if(p == null) {
			Ln.d("AudioPlay", "Timeout receiving data!");
		} 
		else {
			outLen.value = p.getDataLength();
			b = p.getData();
			RtpPacketDepot.instance().deposit(p);
		}
		return b;
	}

	private final Object lock = new Object();
}
