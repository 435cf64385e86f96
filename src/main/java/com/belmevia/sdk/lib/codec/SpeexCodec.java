/*
 * Encodes and decodes Speex through the shared CodecSpeex instance, retuning encoder quality from
 * the RTP session's data rate at most once every 5000 ms, and only during encode.
 */
package com.belmevia.sdk.lib.codec;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.codecs.CodecSpeex;
import com.belmevia.lib.androidlog.Ln;

public final class SpeexCodec extends BaseCodec {
	public SpeexCodec(RTPSession rtpSession) {
		this.rtpSession = rtpSession;
		this.adjustIntervalMs = 5000;
	}
	
	/**
	 * Always reports 160 samples; the int argument is passed on to CodecSpeex.decode alongside the
	 * input.
	 */
	@Override
	public final int decode2(byte[] value, int valueOffset, short[] result) {
		CodecSpeex.instance().decode(value, valueOffset, result);
		return 160;
	}
	@Override
	public final int encode2(short[] value, byte[] result) {
		// nextAdjustTime starts at -1, so the first encode always picks a quality.
		if(System.currentTimeMillis() > nextAdjustTime) {
			int quality = 8;
			
			if(this.rtpSession == null) {
				quality = 8; //default
			} else if(this.rtpSession.getDataRate() >= 22.0f) {
				quality = 8;
			} else if(this.rtpSession.getDataRate() > 18.0f) {
				quality = 6;
			} else if(this.rtpSession.getDataRate() > 15.0f) {
				quality = 4;
			} else if(this.rtpSession.getDataRate() > 13.0f) {
				quality = 2;
			} else {
				quality = 1;
			}
			
			// A repeat of the last level below 8 is raised, by 3 when it is 5 or less and by 1
			// otherwise. At a rate of 16 the level is 4 and becomes 7; the next check computes 4
			// again, which differs from 7, so quality alternates between 4 and 7.
			if(quality == this.quality && quality < 8) {
				if(quality <= 5) {
					this.quality = quality += 3;
				} else {
					this.quality = ++quality;
				}
			} else {
				this.quality = quality;
			}
			
			CodecSpeex.instance().setQuality(this.quality);
			
			Ln.d("fc_encoder", "Quality : " + this.quality);
			nextAdjustTime = System.currentTimeMillis() + adjustIntervalMs;
		}
		return CodecSpeex.instance().encode(value, result);
	
	}
	@Override
	public final int getEncodedFrameSize() {
		return 160;
	}
	@Override
	public final int getDecodedFrameSize() {
		return 160;
	}
	private int quality;
	private int adjustIntervalMs;
	private long nextAdjustTime = -1;
	private RTPSession rtpSession;

}
