/*
 * Splits one 4:2:0 frame buffer into Y, U and V views for upload, choosing the chroma order from
 * the frame's colour model.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;
import com.belmevia.lib.android.nativevideo.core.ColorModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The three planes of a YUV 4:2:0 frame as the renderer uploads them: y is the frame's own buffer
 * (so it can be handed back to the buffer depot or the native context after drawing), u and v are
 * views into it at the chroma offsets. YV12 frames store V before U; decoded (I420) frames store U
 * before V.
 */
public class YuvTextureData {
	public final ByteBuffer y;
	public final ByteBuffer u;
	public final ByteBuffer v;
	public final int width;
	public final int height;
	/**
	 * Owner of the buffer when it came from the native RTP stack, otherwise null.
	 */
	public final NativeRtpContext nativeContext;

	public YuvTextureData(FrameData frame) {
		nativeContext = frame.nativeContext;
		y = frame.data;
		// Without frame info both sizes are 0 and both chroma views come out empty.
		width = frame.info != null ? frame.info.getWidth() : 0;
		height = frame.info != null ? frame.info.getHeight() : 0;

		// For 640x480, Y is 307200 bytes and each chroma plane 76800, so the planes start at
		// 307200 and 384000.
		final int ySize = width * height;
		final int cSize = ySize / 4;
		final boolean vFirst = frame.info != null && frame.info.getColorModel() == ColorModel.YV12;
		final ByteBuffer first = plane(y, ySize, cSize);
		final ByteBuffer second = plane(y, ySize + cSize, cSize);
		u = vFirst ? second : first;
		v = vFirst ? first : second;
	}

	/**
	 * A slice of length bytes at offset, shrunk to what the buffer holds; null without a buffer.
	 */
	private static ByteBuffer plane(ByteBuffer data, int offset, int length) {
		if (data == null)
			return null;
		// A duplicate has its own position and limit, so slicing leaves the frame buffer's own
		// untouched.
		final ByteBuffer dup = data.duplicate();
		// Clamped to capacity: with 400000 bytes, the second plane of a 640x480 frame covers
		// 384000..400000, 16000 bytes; an offset past the end gives an empty slice.
		final int start = Math.min(offset, dup.capacity());
		final int end = Math.min(offset + length, dup.capacity());
		((Buffer) dup).limit(end);
		((Buffer) dup).position(start);
		// The limit was set before the position because a position may not pass the limit; the
		// slice then spans start..end.
		return dup.slice();
	}
}
