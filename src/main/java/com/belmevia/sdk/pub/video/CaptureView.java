/*
 * Draws an Android View into a reusable ARGB bitmap and converts its pixels, through native code,
 * into a pooled buffer in the chosen YUV OutputFormat. capture calls ensureInit to rebuild the
 * bitmap and canvas whenever they are missing or the stored size differs from the view's. It then
 * draws the view, copies the pixels into one pooled buffer and converts them into a second one,
 * which it returns.
 */
package com.belmevia.sdk.pub.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmevia.lib.android.nativecodecs.jni.NativeCodecs;
import com.belmevia.sdk.lib.util.cache.ByteBufferPool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CaptureView {
	private Bitmap _bitmap;
	private Canvas  _canvas;
	private int _width = 0;
	private int _height = 0;
	private int _bitmapSize = 0;
	private int _yuvSize = 0;
	
	/**
	 * The ARGB buffer goes back to ByteBufferPool after conversion, but the returned YUV buffer
	 * stays out of the pool, so the caller owns it. Any nonzero native result throws
	 * IllegalStateException.
	 */
	public ByteBuffer capture(View view, OutputFormat format){
		if(view == null)
			throw new IllegalArgumentException("View must not be null");
		
		if(_bitmap == null	|| _canvas == null || 
			_width != view.getWidth() || 
			_height != view.getHeight() ){
			ensureInit(view);
		}
		
		view.draw(_canvas);
		ByteBuffer argb_buffer = ByteBufferPool.getInstance().obtain(_bitmapSize);
		ByteBuffer yuv_buffer = ByteBufferPool.getInstance().obtain(_yuvSize);
		((Buffer) argb_buffer).rewind();
		((Buffer) yuv_buffer).rewind();
		// Both buffers were rewound just before this, so the pixel copy and the native conversion
		// start at position zero.
		_bitmap.copyPixelsToBuffer(argb_buffer);
		int ret = -1;
		switch(format){
			case i420:
				ret = NativeCodecs.instance().argb_to_i420_buffered(argb_buffer, yuv_buffer, _width, _height);
				break;
			case j420:
				ret = NativeCodecs.instance().argb_to_j420_buffered(argb_buffer, yuv_buffer, _width, _height);
				break;
			case NV21:
				ret = NativeCodecs.instance().argb_to_nv21_buffered(argb_buffer, yuv_buffer, _width, _height);
				break;
			case NV12:
				ret = NativeCodecs.instance().argb_to_nv12_buffered(argb_buffer, yuv_buffer, _width, _height);
				break;
		}
		if( ret !=0)
			throw new IllegalStateException("argb_to_nv21_buffered() returned: " + ret );
		
		ByteBufferPool.getInstance().recycle(argb_buffer);
		return yuv_buffer;
	}
	private void ensureInit(View view) {
		_width = view.getWidth();
		_height = view.getHeight();
		
		// Dimensions are cropped to multiples of 16 for the color conversion
		if(_width % 16 != 0 || _height % 16 != 0){
			// Cropping rounds each side down to a multiple of 16: a 1080x1920 view gives 1080 % 16
			// = 8, so the width becomes 1072, while 1920 % 16 = 0 keeps the height at 1920.
			_width = _width - (_width % 16); 
			_height = _height - (_height % 16);
		}
		
		
		_bitmap = Bitmap.createBitmap(_width, 
				_height, Bitmap.Config.ARGB_8888);
		
		_canvas = new Canvas(_bitmap);
		// ARGB_8888 uses four bytes per pixel, so a 1072x1920 bitmap needs 8,232,960 bytes.
		_bitmapSize = _bitmap.getByteCount();
		// A 4:2:0 frame holds one luma byte per pixel plus half that again for chroma, so
		// 1072*1920*3/2 = 3,087,360 bytes.
		_yuvSize = _bitmap.getWidth()* _bitmap.getHeight() * 3 / 2;
	}
	
	/**
	 * Needs a prior capture call, because the bitmap exists only after ensureInit; it reports the
	 * cropped size, not the view's own size.
	 */
	public int getWidth(){
		return _bitmap.getWidth();
	}
	public int getHeight(){
		return _bitmap.getHeight();
	}
	
	public enum OutputFormat{NV12, NV21, i420, j420}
}
