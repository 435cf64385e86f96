/*
 * Reads a raw resource or a file into a string line by line, opens a raw resource by its name,
 * looks up a MIME type from a file name, moves a file by renaming it and copies a stream into a
 * file. Both read helpers rebuild the text by appending the platform line separator after every
 * line read by Scanner. A non-empty result therefore always ends with a separator, even when the
 * source had no trailing newline.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.belmevia.sdk.pub.core.C2CallSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class FileUtils {

	public static String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Returns null if opening or reading the resource throws.
	 */
	public static String readRawResource(Context context, int resourceId) {
		String content = null;
		try {
			InputStream is = context.getResources().openRawResource(resourceId);
			final StringBuilder sb = new StringBuilder();
			final Scanner scanner = new Scanner(is);
			while(scanner.hasNextLine()){
				sb.append(scanner.nextLine());
				sb.append(LINE_SEPARATOR);
			}
			
			content = sb.toString();
			is.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}


	public static InputStream openRawResourceByName(Context context, String resName) {
		// The identifier is resolved in the package of the globally held SDK context, not that of
		// the passed context; an unknown name gives 0 and a null stream.
		int resId = context.getResources().getIdentifier(resName, "raw", C2CallSdk.context().getPackageName());
		if(resId == 0)
			return null;
		
		return context.getResources().openRawResource(resId);
	}
	
	/**
	 * A null or missing file returns null; a read failure after that returns whatever lines were
	 * already collected, possibly an empty string.
	 */
	public static String readFile(File file) {
		String content = null;
		if(file == null || !file.exists())
			return content;
		
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = new FileInputStream(file);
			final Scanner scanner = new Scanner(is);
			while(scanner.hasNextLine()){
				sb.append(scanner.nextLine());
				sb.append(LINE_SEPARATOR);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		content = sb.toString();
		
		return content;
	}
	
	public static String getMimeType(String filename){
		String extension = null;
		String mime_type = null;
		if(!StringUtils.isEmpty(filename)){
			// getFileExtensionFromUrl treats the name as a URL, so "photo.jpg" yields "jpg" and
			// the lookup then gives "image/jpeg"; an extension it does not know gives null.
			extension = MimeTypeMap.getFileExtensionFromUrl(filename);
			if(extension.length() >= 0){
				mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
		}
		return mime_type;
	}

	
	/**
	 * Any existing destination is deleted first; the result is false if renameTo itself fails.
	 */
	public static boolean moveFile(String src, String dst) {
		if(StringUtils.isEmpty(src) || StringUtils.isEmpty(dst))
			return false;
		
		boolean bResult = false;
		try {
			File fSrc = new File(src);
			if(fSrc.exists() && fSrc.isFile()){
				File fDst = new File(dst);
				if(fDst.exists()){
					fDst.delete();
				}
				bResult = fSrc.renameTo(fDst);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bResult;
		
	} 
	

	
	/**
	 * Failing to create outputFile throws FileNotFoundException, a subclass of IOException, inside
	 * the try block, so it and a failed copy both return false rather than propagate.
	 */
	public static boolean copyStreamToFile(final InputStream inputStream, final File outputFile) throws FileNotFoundException, IOException{
		boolean bResult = true;
		
		try {
			StreamUtils.copyStream(inputStream, new FileOutputStream(outputFile));
		} catch (IOException e) {
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
}
