/*
 * Decodes image files into Bitmaps, optionally downsampled, rescales bitmaps to exact sizes and
 * encodes them as JPEG. The sampled loaders first read only the image bounds, then choose
 * inSampleSize, then decode the file a second time. createScaledBitmapFromFile feeds a sampled
 * decode, sized from the file length, into scaleBitmap. Most methods catch failures, print the
 * stack trace and return null.
 */
package com.belmevia.sdk.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.belmevia.lib.androidlog.Ln;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapExtra {
	public static byte[] toJpegBytes(Bitmap bitmap) {
		byte[] ret = null;
		try{
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality is 85 of 100; any exception, such as a null bitmap, gives null instead of
			// bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG	, 85, baos);
			ret = baos.toByteArray();
			baos.close();
		}
		catch(Exception e){
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	public static Bitmap loadBitmap(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bm;
	}
	
	public static Bitmap loadSampledBitmap(String path, int width, int height) throws IOException {
	    Bitmap bm = null;
		if(!StringUtils.isEmpty(path)){
			final File file = new File(path);
			if(file.exists() && file.isFile()){
				try{
					InputStream in = new BufferedInputStream(new FileInputStream(file));
					
				    final BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inJustDecodeBounds = true;
				    BitmapFactory.decodeStream(in, null, options);
				    in.close();
				    in = null;

				    // Calculate inSampleSize
				    final float proportionW = options.outWidth / width;
				    // Integer division truncates before the float is stored: a 4000x3000 file with
				    // a 1000x1000 request gives 4 and 3. A zero width or height throws, and the
				    // catch returns null.
				    final float proportionH = options.outHeight / height;
				    
				    int scale = (int)Math.floor(Math.min(proportionW, proportionH));
				    // Continuing the example, min 3 becomes the power of two 2; a ratio below 1
				    // gives 0, which the next line maps to 1.
				    scale = Integer.highestOneBit(scale);
				    
				    int sample = scale != 0 ? scale : 1;

				    // Decode bitmap with inSampleSize set
				    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				    decodeOptions.inSampleSize = sample;
			
					in = new BufferedInputStream(new FileInputStream(file));
					bm = BitmapFactory.decodeStream(in, null, decodeOptions);
					in.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	public static Bitmap createScaledBitmapFromFile(String path, int width, int height){
		Bitmap result = null;
		Bitmap tmp = null;		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			final File file = new File(path);
			final long size = file.length();
			// The file size in whole megabytes is rounded up, so 2.5 MB gives 3. It then passes
			// through MathUtils.nextPowerOfTwo and becomes the sample size, so larger files decode
			// smaller.
			double scaleFactor = Math.ceil((double)size / (1024 * 1024));
			Ln.d("fc_tmp", "BitmapExtra.createScaledBitmp2() - size: %d / %f", size, scaleFactor);
			scaleFactor = MathUtils.nextPowerOfTwo((int)scaleFactor);
			options.inSampleSize = (int)scaleFactor;
			
			tmp = BitmapFactory.decodeFile(path, options);
			result = scaleBitmap(tmp, width, height);				

		}
		catch(Throwable e){
			if(tmp != null){
				tmp.recycle();
			}
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Stretches to exactly width x height, ignoring aspect ratio, by drawing the source centred
	 * and scaling about the centre. A 200x100 source into 100x100 is drawn at x -50, and scaleW
	 * 0.5 about x 50 maps its edges to 0 and 100.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height){
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
		float scaleW = (float)width / (float)source.getWidth();
		float scaleH = (float)height / (float)source.getHeight();
		float centerX = width / 2.0f;
		float centerY = height / 2.0f;
		Matrix m = new Matrix();
		m.setScale(scaleW, scaleH, centerX, centerY);
		Canvas canvas = new Canvas(result);
		canvas.setMatrix(m);
		canvas.drawBitmap(source, 
				centerX - source.getWidth() / 2, 
				centerY - source.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));		
		
		return result;
	}		
	

	
	public static Bitmap decodeSampled(String path, int width, int height){

		Bitmap result = null;
		if(!StringUtils.isEmpty(path)){
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				final int originalHeight = options.outHeight;
				final int originalWidth = options.outWidth;
				final int reqHeight = 480;
				final int reqWidth = 640;
				options.inSampleSize = 1;
				// Samples by the shorter side against a fixed 640x480: a 4000x3000 image gives
				// round(3000/480) = 6. Rounding can give 0, which BitmapFactory treats as 1.
				if(originalHeight > reqHeight || originalWidth > reqWidth){
					if(originalWidth > originalHeight){
						options.inSampleSize = Math.round((float)originalHeight / (float)reqHeight);
					}
					else{
						options.inSampleSize = Math.round((float)originalWidth / (float)reqWidth);
					}
				}
				
				options.inJustDecodeBounds = false;
				result = BitmapFactory.decodeFile(path, options);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

}
