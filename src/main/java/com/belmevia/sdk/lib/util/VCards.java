/*
 * Works with vCard files: pulls a display name from the FN field, and hands a file to a system
 * viewer for import.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;

import java.io.File;
import java.util.Scanner;

public final class VCards {
    /**
     * Look at contact field "FN:" and extract this value for display name
     */
	public static String extractDisplayName(File vcardFile) {
		String name = null;
		try {
			String vitem = FileUtils.readFile(vcardFile);
			if (vitem == null) {
				Ln.e("fc_error", "* * * Error: VcardExtra.extractDisplayName() - unable to read vcardFile: %s", vcardFile.toString());
			}
			else if (!StringUtils.isEmpty(vitem)) {
				Scanner scanner = new Scanner(vitem);
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();
					// Matches the first line that contains FN: anywhere and drops that line's
					// first three characters. For example, "FN: Sample Name " gives "Sample Name".
					// Null is returned when no line matches, the file is empty or unreadable, or
					// reading throws.
					if (line.indexOf("FN:") >= 0) {
						name = line.substring(3).trim();
						break;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return name;		
	}
	
	/**
	 * Opens the vcard file with an ACTION_VIEW intent so it can be imported
	 */
	public static synchronized boolean importVCardFile(Context context, File vcardFile) {
		boolean res = false;
		Ln.d("fc_tmp", "VCardExtra.importVCardFile()");
		// Returns true once startActivity returns. A null context, or an exception such as no
		// activity handling text/x-vcard, gives false.
		if (null != context) {
			try {				
				Intent vcfIntent = new Intent(Intent.ACTION_VIEW);
				vcfIntent.setDataAndType(Uri.fromFile(vcardFile), "text/x-vcard");
				context.startActivity(vcfIntent);
				res = true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return res;
	}	
	
}
