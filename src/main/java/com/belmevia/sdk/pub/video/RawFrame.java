/*
 * Carries a 4:2:0 frame's bytes and size in public fields so a caller can refill one instance per
 * buffer; getFrameSize gives the byte count expected for a size.
 */
package com.belmevia.sdk.pub.video;

/**
 * One uncompressed camera frame: YUV 4:2:0 bytes (width * height * 1.5, the Y plane followed by
 * the two quarter-size chroma planes) and the frame size. The fields are written directly, so a
 * frame instance can be reused for the next preview buffer.
 */
public class RawFrame {
	public byte[] data;
	public int width;
	public int height;

	public RawFrame() {
	}

	/**
	 * The array is kept as it is, not copied.
	 */
	public RawFrame(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	/**
	 * Bytes a 4:2:0 frame of the given size takes, e.g. 640x480 gives 460800.
	 */
	public static int getFrameSize(int width, int height) {
		// Multiplies before halving, so the division truncates only at the end: 3x3 gives 27 / 2 =
		// 13.
		return width * height * 3 / 2;
	}

	@Override
	public String toString() {
		return "RawFrame [" + width + "x" + height + ", data=" + (data == null ? "null" : data.length) + "]";
	}
}
