/*
 * Captures a view as raw video on its own thread. Each pass asks the UI thread to draw the view
 * into a bitmap, converts the pixels to a planar 4:2:0 frame and appends it to the file, then
 * sleeps for the rest of its 100 ms slot. captureFrame and drawView do the drawing and toI420 the
 * colour conversion, while run owns the stream from its first write to the close in finally. Start
 * it with start(); stopRecoder() may be called from any thread.
 */
package com.belmevia.sdk.pub.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Records what a view shows, about ten times a second, into videoFolder/name until stopRecoder()
 * is called. The platform's hardware video encoder and muxer are a device this build can't drive,
 * so the frames are written uncompressed as a YUV4MPEG2 stream: one header line, then "FRAME\n"
 * and one I420 frame per capture. Frames whose size differs from the first one are skipped.
 */
public class VideoRecoder extends Thread {
	/**
	 * Milliseconds per frame, matching the F10:1 rate of ten frames per second written in the
	 * header.
	 */
	private static final long FRAME_INTERVAL = 100;

	private final Activity _activity;
	private final View _view;
	private final File _file;
	/**
	 * Volatile so a stop request from another thread is seen at the loop's next check.
	 */
	private volatile boolean _isActive = true;

	public VideoRecoder(Activity activity, View view, String videoFolder, String name) {
		super("VideoRecoder");
		_activity = activity;
		_view = view;
		_file = new File(videoFolder, name);
	}

	@Override
	public void run() {
		OutputStream out = null;
		int width = 0, height = 0;
		try {
			while (_isActive) {
				final long start = System.currentTimeMillis();
				final RawFrame frame = captureFrame();
				if (frame != null) {
					// The file is opened only on the first drawable frame, so a view that never
					// gets a size leaves no file, and that frame fixes the header's width and
					// height.
					if (out == null) {
						if (_file.getParentFile() != null)
							_file.getParentFile().mkdirs();
						out = new BufferedOutputStream(new FileOutputStream(_file));
						width = frame.width;
						height = frame.height;
						out.write(("YUV4MPEG2 W" + width + " H" + height + " F10:1 Ip A1:1 C420jpeg\n").getBytes("US-ASCII"));
					}
					// A frame of another size, e.g. 1280x720 after a 720x1280 start, is dropped
					// until the size matches again.
					if (frame.width == width && frame.height == height) {
						out.write("FRAME\n".getBytes("US-ASCII"));
						out.write(frame.data);
					}
				}
				// Sleeps what is left of the slot: a capture that took 30 ms sleeps 70 ms, one
				// that took 150 ms sleeps 0.
				Thread.sleep(Math.max(0, FRAME_INTERVAL - (System.currentTimeMillis() - start)));
			}
		} catch (InterruptedException e) {
			// stopRecoder() ends the loop
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Closing flushes the buffered stream; frames still in its buffer would be
					// lost otherwise.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Ln.d("fc_video", "VideoRecoder - terminated: %s", _file);
		}
	}

	public void stopRecoder() {
		_isActive = false;
		// The interrupt wakes the sleep or the one-second wait in captureFrame at once; if it
		// lands during a write, the next sleep throws or the flag ends the loop.
		interrupt();
	}

	/**
	 * Draws the view on the UI thread and waits up to a second for it.
	 */
	private RawFrame captureFrame() throws InterruptedException {
		final RawFrame[] result = new RawFrame[1];
		final CountDownLatch latch = new CountDownLatch(1);
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = drawView(_view);
				} finally {
					// Counted down in finally so a failing draw still releases the waiting thread
					// at once, with a null result.
					latch.countDown();
				}
			}
		});
		// If the UI thread has not drawn within a second, null is returned and this pass writes
		// nothing.
		latch.await(1, TimeUnit.SECONDS);
		return result[0];
	}

	/**
	 * Width and height are cut to even numbers, as 4:2:0 needs.
	 */
	private static RawFrame drawView(View view) {
		// Clearing the low bit rounds down to even: 721 pixels give 720, and a 1-pixel view gives
		// 0, which returns null.
		final int w = view.getWidth() & ~1;
		final int h = view.getHeight() & ~1;
		if (w <= 0 || h <= 0)
			return null;
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		final int[] argb = new int[w * h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		bmp.recycle();
		return new RawFrame(toI420(argb, w, h), w, h);
	}

	/**
	 * BT.601 RGB to YUV; each chroma sample is the mean of its 2x2 block.
	 */
	static byte[] toI420(int[] argb, int w, int h) {
		// Y takes w*h bytes, then U and V a quarter each; for 4x2, Y is bytes 0..7, U 8..9 and V
		// 10..11.
		final byte[] out = new byte[RawFrame.getFrameSize(w, h)];
		final int uOffset = w * h;
		final int vOffset = uOffset + uOffset / 4;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				final int c = argb[j * w + i];
				final int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				// Integer studio-range luma: black gives 16, white gives ((56100+128)>>8)+16 =
				// 235.
				out[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
			}
		}
		for (int j = 0; j < h; j += 2) {
			for (int i = 0; i < w; i += 2) {
				int r = 0, g = 0, b = 0;
				for (int k = 0; k < 4; k++) {
					// k walks the 2x2 block as (0,0), (0,1), (1,0), (1,1): k/2 picks the row and
					// k%2 the column.
					final int c = argb[(j + k / 2) * w + i + k % 2];
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				r /= 4;
				g /= 4;
				b /= 4;
				// Index of the block in the half-width chroma plane; for w=4 the block at i=2, j=0
				// has index 1.
				final int idx = (j / 2) * (w / 2) + i / 2;
				// For any grey pixel the U and V weights sum to zero, so both planes get 128.
				out[uOffset + idx] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				out[vOffset + idx] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
			}
		}
		return out;
	}
}
