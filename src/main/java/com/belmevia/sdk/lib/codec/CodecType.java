/*
 * Maps RTP payload type numbers to codec kinds, builds the matching Codec and renders each kind as
 * an encoding name with an optional clock rate. fromPayloadType resolves a number taken from a
 * session, createCodec instantiates the implementation, and toPayloadTypes lists the numbers for
 * an array of kinds.
 */
package com.belmevia.sdk.lib.codec;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.sdk.lib.connectivity.ObjectUtils;

public enum CodecType {
	None(-1, "-none-"),
	ULaw(0, "u-law"),
	ALaw(8, "A-law"),
	GSM610(3, "GSM"),
	Opus(96, "opus", "16000"),
	Speex(97, "Speex"),
	ILBC(98, "iLBC"),
	G723_1(4, "G723.1"),
	G729b(18, "G729/8000"),
	TelephoneEvent(100, "TelephoneEvent")
	;
	
	
	CodecType(int payloadType, String encodingName) {
		this(payloadType, encodingName, null);
	}

	CodecType(int payloadType, String encodingName, String clockRate) {
		this.payloadType = payloadType;
		this.encodingName = encodingName;
		this.clockRate = clockRate;
	}
	
	/**
	 * Returns null for None, Opus, G729b and TelephoneEvent, and for Speex unless the RTPSession
	 * check on params passes; those paths only assert, so with assertions off the caller gets
	 * null.
	 */
	public final Codec createCodec(Object... params) {
		Codec c = null;
		switch(this) {			
		case ULaw:
			c = new ULawCodec();
			break;
		case ALaw:
			c = new ALawCodec();
			break;
		case GSM610:
			c = new GsmCodec();
			break;
		case Speex:
			if(ObjectUtils.isInstanceOf(RTPSession.class, params)) {
				c = new SpeexCodec((RTPSession)params[0]);
			} else {
				assert(false);
			}
			break;
		case ILBC:
			c = new IlbcCodec();
			break;
		case G723_1:
			c = new G723Codec(); 
			break;
		default:
			assert(false);
			break;
		}
		
		return c;
	}
	
	/**
	 * Payload types 18 and 100 have no case here, so G729b and TelephoneEvent are never returned,
	 * and any unlisted number yields None.
	 */
	public static CodecType fromPayloadType(int payloadType) {
		switch(payloadType) {
		case 0:
			return ULaw;
		case 8:
			return ALaw;
		case 3:
			return GSM610;
		case 96:
			return Opus;
		case 97:
			return Speex;
		case 98:
			return ILBC;
		case 4:
			return G723_1;
		default:
			assert(false);
			return None;
		}
			
	}
	
	/**
	 * Null input gives null, not an empty array.
	 */
	public static int[] toPayloadTypes(CodecType[] codecs) {
		int[] payloadTypes = null;
		if(codecs != null) {
			payloadTypes = new int[codecs.length];
			for(int i = 0; i < codecs.length; i++) {
				payloadTypes[i] = codecs[i].payloadType;
			}
		}
		return payloadTypes;
	}
	
	public final int getPayloadType() {
		return payloadType;
	}
	
	@Override
	public final String toString() {
		// Opus prints as opus/16000, while kinds without a clock rate print their name alone, such
		// as A-law.
		StringBuilder sb = new StringBuilder(encodingName);
		if(clockRate != null) {
			sb.append("/").append(clockRate);
		}
		return sb.toString();
	}
	
	private int payloadType;
	private String encodingName;
	private String clockRate;
}
