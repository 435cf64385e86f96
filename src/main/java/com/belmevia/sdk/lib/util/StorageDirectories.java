/*
 * Computes a download folder path on external storage from the app's package name and the client
 * name, and can create the folder on demand.
 */
package com.belmevia.sdk.lib.util;

import android.os.Environment;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.io.File;

public final class StorageDirectories {
	/**
	 * Computed once when the class loads, so C2CallSdk must already have a context at first use.
	 */
	private static String downloadDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + 
			"/data/" + C2CallSdk.instance().getContext().getPackageName() + "/" + ClientIdentity.getName(C2CallSdk.context());
	public static String getDownloadDirectory(final boolean ensure) {
		Ln.d("fc_tmp", "StorageExtra.getDefaultDownloadDirectory() - %s", Environment.getExternalStorageState());
		if (!ensure) {
			return downloadDirectory;
		} else {
			// With ensure set, null means the path exists but is not a directory.
			return ensureDirectory(downloadDirectory) == null ? null : downloadDirectory;
		}
	}
	public static File ensureDirectory(final String dir){
		File folder = null;
		try{
			File file = new File(dir);
			// A missing path is created with its parents through mkdirs and returned, and an
			// existing directory is returned as is; a path that exists as a plain file gives null.
			if (!file.exists() || file.isDirectory()) {
				Ln.d("fc_tmp", "StorageExtra.enuserDirectoryExists() - %b / %s", file.exists(), dir);
				if (!file.exists()) {
					file.mkdirs();
				}
				folder = file;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return folder;
	}
}
