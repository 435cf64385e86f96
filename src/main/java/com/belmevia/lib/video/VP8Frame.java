/*
 * Splits an encoded video frame into numbered parts, each prefixed with a 6-byte header, and
 * reassembles such parts on the receiving side. The sending constructor cuts the frame into pieces
 * no longer than maxPartlen, takes buffers from a shared static depot and writes the header before
 * each piece. The receiving constructor starts from one received part, and setFramePart adds the
 * others after checking that their headers match. Once frameCompleted is true, copyFrame strips
 * the headers and joins the pieces in part order. release hands every held part buffer back to the
 * shared depot, so a frame must not be used after it.
 */
package com.belmevia.lib.video;

import com.telnevex.logger.SipLogger;
import com.telnevex.util.FuzzyByteArrayDepot;

public class VP8Frame implements VideoFrame{
	
	/**
	 * Part buffers come from one depot shared by all frames, and release returns them to that same
	 * depot.
	 */
	public static byte[] createByteArray(int len) {
		return byteArrayDepot.getArray(len);
	}
	public static void releaseByteArray(byte[] buffer) {
		byteArrayDepot.deposit(buffer);
	}
	private static FuzzyByteArrayDepot byteArrayDepot = new FuzzyByteArrayDepot(12);
	
	public static FuzzyByteArrayDepot getByteArrayDepot() {
		return byteArrayDepot;
	}
	
	public VP8Frame(int pictureId, byte[] frame, int len, boolean keyframe, int maxPartlen, int rotate, int resolutionIndicator) {
		this.pictureId = pictureId;
		// Each sender-built frame takes the next value of a class-wide counter, so its timestamp
		// is a sequence number rather than a clock time.
		this.timestamp = ++_timestampCount;
		this.rotate = rotate;
		this.resolutionIndicator = resolutionIndicator;
		
		// Rounds up: len 2500 with maxPartlen 1000 gives 2 full parts plus 1, so 3 parts of 1000,
		// 1000 and 500 bytes.
		int parts = len / maxPartlen;
		if(parts * maxPartlen < len) {
			++parts;
		}
		
		this.frameData = new byte[parts][];
		this.partLengths = new int[parts];
		int total = len;
		int count = 0;
		for(int i = 0; i < parts; ++i) {
			int partLen = maxPartlen;
			if(partLen > total) {
				partLen = total;
			}
			
			// The buffer is requested with room beyond the 6 header bytes, but partLengths records
			// only header plus payload, so a 500-byte piece is stored as 506 used bytes.
			frameData[i] = createByteArray(partLen + 12);
			partLengths[i] = partLen + 6;
			
			payloadHeader(frameData[i], pictureId, i, parts, len, keyframe, rotate, resolutionIndicator);
			// The payload lands after the 6-byte header; count is the read offset into the source
			// frame.
			System.arraycopy(frame, count, frameData[i], 6, partLen);
			count += partLen;
			total -= partLen;
		}
		
		this.frameParts = parts;
		this.frameLength = len;
		this.keyFrame = keyframe;
	}
	
	/**
	 * On the receiving side every frame field comes from the header of whichever part arrived
	 * first. That payload array is kept by reference, not copied, and release later deposits it
	 * into the depot.
	 */
	public VP8Frame(byte[] framePayload, int payloadLength, long timestamp) {
		
		pictureId = pictureIdFromPayloadHeader(framePayload, payloadLength);
		frameLength = frameLengthFromPayloadHeader(framePayload, payloadLength);
		frameParts = totalPartsFromPayloadHeader(framePayload, payloadLength);
		keyFrame = keyframeFromPayloadHeader(framePayload, payloadLength);
		rotate = rotateFromPayloadHeader(framePayload, payloadLength);
		resolutionIndicator = ResolutionIndicatorFromPayloadHeader(framePayload, payloadLength);
		int partNumber = partNumberFromPayloadHeader(framePayload, payloadLength);
		this.timestamp = timestamp;
		frameData = new byte[frameParts][];
		partLengths = new int[frameParts];
		// A part number outside the announced count leaves every slot empty. A payload shorter
		// than 6 bytes decodes to zero parts and zero length.
		if(partNumber < frameParts) {
			frameData[partNumber] = framePayload;
			partLengths[partNumber] = payloadLength;
		}
	}
	
	
	@Override
	public void release() {
		if(frameData != null) {
			for(byte[] curPart : frameData) {
				if(curPart != null) {
					byteArrayDepot.deposit(curPart);
				}
			}
		}
	}
	
	/**
	 * Removes 6 header bytes per part; the result only means something once every slot is filled,
	 * because an empty slot counts as -6.
	 */
	protected int realFrameLength() {
		final int c = 6;
		int len = 0;
		for(int i = 0; i < frameParts; ++i) {
			len += (partLengths[i] - c);
		}
		return len;
	}
	
	/**
	 * Returns the header plus payload length of a part, or -1 past the part count; an absent part
	 * inside the range reads 0.
	 */
	public int getPartLength(int part) {
		return (part < partLengths.length) ? partLengths[part] : -1;
	}
	
	public int copyFrame(byte[] buf) {
		// Returns 0 when the buffer is missing or shorter than the header's frame length, when any
		// part is missing, or when the summed payloads disagree with that length. Otherwise it
		// returns the bytes copied, e.g. parts of 1006, 1006 and 506 give 1000 + 1000 + 500 =
		// 2500.
		if(buf == null || buf.length < frameLength) {
			return 0;
		}
		
		if(!frameCompleted()) {
			return 0;
		}
		
		final int c = 6;
		
		int realFrameLength = realFrameLength();
		if(realFrameLength != frameLength || realFrameLength > buf.length) {
			SipLogger.debug("Error in FrameLength : " 
					+ realFrameLength 
					+ " + " + frameLength + " / " + buf.length);
			return 0;
		}
		
		int count = 0;
		for(int i = 0; i < frameParts; ++i) {
			System.arraycopy(frameData[i], c, buf, count, partLengths[i] - c);
			count += (partLengths[i] - c);
		}
		
		return count;
	}
	
	protected int retryCount = 0;
	protected int resolutionIndicator = 0;
	
	
	public class FramePartNotMatchingException extends Exception {
		
	}
	
	/**
	 * Throws unless length and part count match this frame and the part number is below the count.
	 * Returns true only when the slot was empty; a duplicate part returns false and its array is
	 * not stored.
	 */
	public boolean setFramePart(byte[] framePayload, int payloadLength) throws FramePartNotMatchingException {
		int flength = frameLengthFromPayloadHeader(framePayload, payloadLength);
		int fparts = totalPartsFromPayloadHeader(framePayload, payloadLength);
		int partNumber = partNumberFromPayloadHeader(framePayload, payloadLength);
		
		// arrivalTime is refreshed before the check, so it also moves for a part that is then
		// rejected.
		arrivalTime = System.currentTimeMillis();

		if(flength != frameLength || fparts != frameParts || partNumber >= frameParts) {
			SipLogger.debug("Part not matching : " 
					+ flength + " / " + frameLength + ", "
					+ fparts + " / " + frameParts + ", "
					+ partNumber + " / " + frameParts
					);
			throw new FramePartNotMatchingException();
		}
		
		boolean out = false;
		
		if(frameData[partNumber] == null) {
			frameData[partNumber] = framePayload;
			partLengths[partNumber] = payloadLength;
			out = true;
		}
		
		return out;
	}
	
	public byte[] getFramePayload(int partnumber) {
		return (partnumber >= frameParts) ? null : frameData[partnumber];
	}
	
	public boolean hasFramePart(int partNum) {
		return ((partNum < frameParts) ? frameData[partNum] != null : false);
	}
	
	/**
	 * True only when every slot holds a part; a frame with zero parts counts as complete.
	 */
	public boolean frameCompleted() {
		boolean out = true;
		for(int i = 0; i < frameParts; ++i) {
			if(frameData[i] == null) {
				out = false;
				break;
			}
		}
		return out;
	}
	
	public int getPictureId() {
		return pictureId;
	}
	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}
	public boolean isKeyFrame() {
		return keyFrame;
	}
	public void setKeyFrame(boolean keyFrame) {
		this.keyFrame = keyFrame;
	}
	
	public int getFrameParts() {
		return frameParts;
	}
	public int getFrameLength() {
		return frameLength;
	}
	
	// 6-byte header: picture id, flags (keyframe, rotation, resolution), part number, total parts, 16-bit frame length
	public static void payloadHeader(byte[] buf, int pictureId, int part, int totalParts, int frameLength, 
			boolean keyFrame, int rotate, int resolutionIndicator) {
		// Writes nothing when the buffer is null or shorter than 6 bytes. Picture id, part number
		// and part count keep only their low 8 bits. Example status byte: keyframe, rotate 2 and
		// resolution 1 give 0x80 | 0x40 | 0x08 = 0xC8.
		if(buf != null && buf.length >= 6) {
			buf[0] = (byte) (pictureId & 0xff);
			int status = 0;
			if(keyFrame) {
				status = (1 << 7);
			}
			status |= ((rotate & 0x03) << 5);
			status |= ((resolutionIndicator & 0x03) << 3);
			buf[1] = (byte) (status & 0xFF);
			buf[2] = (byte) (part & 0xff);
			buf[3] = (byte) (totalParts & 0xff);
			
			// Stores the low 16 bits of the length, high byte first: 1500 (0x05DC) gives buf[4] =
			// 0x05 and buf[5] = 0xDC.
			for(int i = 1; i >= 0; --i) {
				buf[i + 4]  = (byte)(frameLength);
				frameLength >>= 8;
			}
		}
	}
	
	
	/**
	 * These decoders read back the fields that payloadHeader writes, and return 0 or false when
	 * the buffer is null or the given length is under 6.
	 */
	public static int partNumberFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? (buf[2] & 0xff) : 0;
	}
	
	public static int totalPartsFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? (buf[3] & 0xff) : 0;
	}
	
	public static boolean keyframeFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? ((buf[1] & 0x80) > 0) : false;
	}
	
	public static int rotateFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? ((buf[1] & 0x60) >> 5) : 0;
	}
	
	public static int ResolutionIndicatorFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? ((buf[1] & 0x18) >> 3) : 0;
	}
	
	public static int frameLengthFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? (((buf[4] & 0xff) << 8) | (buf[5] & 0xff)) : 0;
	}
	
	public static int pictureIdFromPayloadHeader(byte[] buf, int length) {
		return (buf != null && length >= 6) ? (buf[0] & 0xff) : 0;
	}

	/**
	 * Prints the byte's 8 bits to standard output, most significant first, with no line break.
	 */
	public static void printBits(byte b) {
		for (int i = 7; i >= 0; i--) 
		{
			int wert = b >> i & 0x01;
			System.out.print(wert);
		}
	}
	
	@Override
	public long getTimestamp() {
		return timestamp;
	}
	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getRotate() {
		return rotate;
	}
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	protected int pictureId;
	protected long timestamp;
	protected int rotate;
	protected boolean keyFrame;
	protected int frameParts;
	protected int frameLength;
	protected int[] partLengths;
	protected byte[][] frameData;
	static protected long _timestampCount = 0;
	
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	/**
	 * Set when the frame is created and refreshed by every setFramePart call.
	 */
	protected long arrivalTime = System.currentTimeMillis();
	
	public long getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(long arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public int getResolutionIndicator() {
		return resolutionIndicator;
	}
	
}
