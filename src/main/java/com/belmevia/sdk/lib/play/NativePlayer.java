/*
 * Plays an RTP stream through the native audio layer rather than an AudioTrack. The constructor
 * wraps the session in a JitterBufferStream and builds the codec from the CodecType; run then
 * loops reading packets, decoding each into one pooled frame buffer and writing it to AudioJNI
 * until stopProcessing clears running or the stream closes. On exit the speakerphone is turned off
 * and the reader is closed and dropped.
 */
package com.belmevia.sdk.lib.play;

import com.telnevex.logger.SipLogger;
import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.telnevex.sip.audio.Play;
import com.telnevex.util.ByteArrayDepot;
import com.telnevex.util.RtpPacketDepot;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.codec.Codec;
import com.belmevia.sdk.lib.codec.CodecType;
import com.belmevia.sdk.lib.c.rtp.JitterBufferStream;
import com.belmevia.sdk.lib.util.cache.ShortArrayPool;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.util.Out;

public final class NativePlayer extends Play {
	public NativePlayer(RTPSession rtpSession, CodecType codecType, Object... params) {
		setRtpSession(rtpSession);
		this.reader = new JitterBufferStream(rtpSession);
		codec = codecType.createCodec(params);
	}

	@Override
	public final void stopProcessing() {
		logStatus("stopProcessing()");
		this.stopRequested = true;
		this.running = false;
	}
	
	@Override
	public final void run() {
		SipLogger.debug("Play (native) using: " + codec.getClass().getSimpleName());
		try {
			// Taking running from stopRequested means a stop issued before run starts skips the
			// loop entirely.
			running = !stopRequested;
			Out<Boolean> outClosed = new Out<Boolean>();
			Out<Integer> outLen = new Out<Integer>(); 
			
			byte[] b = null;
			
			int len = 0;
			short[] decoded = ShortArrayPool.getInstance().obtain(codec.getDecodedFrameSize());
			SpeakerUtils.setSpeakerphoneOn2(C2CallSdk.instance().getContext(), false);
			
			while(running) {
				b = readPacket(outLen, outClosed);
				if(outClosed.value) {
					logStatus("PlayStream is closed.");
					break;
				} 
				if(b == null) {
					continue;
				}
				len = outLen.value;

				// The packet's data length goes in as the codec's int argument, and the whole
				// decoded frame is written whatever decode2 returns.
				this.codec.decode2(b, len, decoded);
				
				AudioJNI.instance().writeShorts(decoded, decoded.length);
				
				// The data array goes back to the byte depot only after it has been decoded and
				// written.
				ByteArrayDepot.instance().deposit(b);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		finally {
			SipLogger.debug("Playing stopped.");
			logStatus("Playing stopped.");
			SpeakerUtils.setSpeakerphoneOn2(C2CallSdk.instance().getContext(), false);
			try {
				this.reader.close();
				this.reader = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	
	/**
	 * Returns null with outClosed true when the stream is closed, null with outClosed false on a
	 * read timeout, and otherwise the packet's data with its length in outLen. Reads slower than
	 * 80 ms are logged with the reader's available count.
	 */
	private byte[] readPacket(Out<Integer> outLen, Out<Boolean> outClosed) {
		RTPPacket p = null;
		byte[] b = null;
		
		try {
			final long start = System.currentTimeMillis(); 
			p = reader.read() ;
			final long diff = System.currentTimeMillis() - start;
			if(diff > 80) {
				logStatus("Late packet: " + diff + ", available: " + reader.available());
			}
			
			outClosed.value = false;
		} catch (RTPStreamV2.StreamClosedException e) {
			SipLogger.debug("Stream has been closed!");
			outClosed.value = true;
			RtpPacketDepot.instance().deposit(p);
			return b;
		}
		
		if(p == null) {
			logStatus("Timeout receiving data!");
		} 
		else {
			outLen.value = p.getDataLength();
			b = p.getData();
			// The packet is recycled once its array and length have been taken.
			RtpPacketDepot.instance().deposit(p);
		}
		return b;
	}

	private JitterBufferStream reader;

	private boolean running = false;
	private volatile boolean stopRequested = false;
	private Codec codec;
	
	private static void logStatus(String status) {
		Ln.d("AudioPlay", status);
	}
	
}
