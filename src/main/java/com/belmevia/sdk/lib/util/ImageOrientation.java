/*
 * Works out how many degrees an image file is rotated, first from its EXIF orientation tag and
 * then, if that gives 0 or no answer, from the ORIENTATION column of the MediaStore row for the
 * same path. The EXIF step gives 0, 90, 180, 270 or -1, and the MediaStore step gives the stored
 * column value or -1.
 */
package com.belmevia.sdk.lib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public final class ImageOrientation {

	/**
	 * A result of 0 also falls through to MediaStore, because a missing EXIF tag defaults to
	 * normal and so cannot be told apart from an upright image.
	 */
	public static int getImageRotation(Context context, String imageFilePath) {
		int rotation = getExifRotation(imageFilePath);
		if(rotation <= 0){
			rotation = getMediaStoreRotation(context, imageFilePath);
		}
		return rotation;
	}


	/**
	 * Flipped or transposed orientation values match no case and leave -1, as does an IOException
	 * while opening the file.
	 */
	private static int getExifRotation(String imageFilePath) {
		int rotation = -1;
		try {
			ExifInterface exif = new ExifInterface(imageFilePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(orientation) {
		        case ExifInterface.ORIENTATION_NORMAL:
		            rotation = 0;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            rotation = 90;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		        	rotation = 180;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		        	rotation = 270;
		            break;        	
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}


	/**
	 * Finds the image's row id by matching the DATA column against the path; if no row exists but
	 * the file does, a new row is inserted so the provider can report its orientation. Any
	 * exception gives -1.
	 */
	private static int getMediaStoreRotation(Context context, String imageFilePath) {

		int rotation = -1;
		try {
			Uri uri = null;
			String[] projection = {MediaStore.Images.ImageColumns._ID};
			String selection = MediaStore.Images.Media.DATA + "=? ";
			String[] selectionArgs = { imageFilePath };
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI
					, projection
					, selection
					, selectionArgs
					, null);

			if(cursor != null && cursor.moveToFirst()){
				int id = cursor.getInt(0);
				// Closed before the variable is reused for the orientation query.
				cursor.close();
				cursor = null;
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
			}
			else {
				File imageFile = new File(imageFilePath);
				if(imageFile.exists()){
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, imageFilePath);
					// Side effect: asking for the rotation can add the file to the external image
					// collection.
					uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}

			if(uri != null){
				cursor = context.getContentResolver().query(
						uri,
						new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
						null,
						null,
						null);

				// No row or an empty cursor keeps -1.
				if(cursor != null && cursor.moveToFirst()){
					rotation = cursor.getInt(0);
					cursor.close();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			rotation = -1;
		}

		return rotation;
	}
}
