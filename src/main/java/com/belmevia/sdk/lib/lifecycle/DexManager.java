package com.belmevia.sdk.lib.lifecycle;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class DexManager {

	static private DexManager instance = new DexManager();

	public static DexManager getInstance() {
		return instance;
	}

	private DexManager() {
	}

	private File optimizedDexDir = null;
	private File dexFile = null;

	private boolean prepared = false;
	/**
	 * Keyed by Integer; nothing in this class reads or fills it.
	 */
	private final Map<Integer, Object> objectCache = new HashMap<Integer, Object>();

	/**
	 * Must be called before using any dex-module.
	 */
	private void ensureInitialized(Context context) {
		// Directories are resolved once; later calls with another Context keep the first paths.
		if (!prepared) {

			dexFile = new File(context.getDir("dex", Context.MODE_PRIVATE), "sc_extra_secondary_dex.jar");
			optimizedDexDir = context.getDir("outdex", Context.MODE_PRIVATE);
			prepared = true;
		}
	}

	/**
	 * Unpacks the dex jar file from the package resources to a writeable
	 * location.
	 * 
	 * @param context
	 *            Context used to access the resources and directories.
	 */
	public final void prepare(Context context) {
		Ln.d("fc_tmp", "DexManager.prepare()...");

		ensureInitialized(context);
		// The jar is overwritten on every call, so the raw resource named sc_extra_secondary_dex
		// must exist each time.
		final String path = dexFile.getAbsolutePath();
		ensureInitialized(context);
		try {
			// unpacking dex-jar module to a writable location:
			final InputStream in = new BufferedInputStream(FileUtils.openRawResourceByName(context, "sc_extra_secondary_dex"));

			final OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
			byte buf[] = new byte[8192];
			int len = 0;
			// A read of zero or less ends the copy; buffers of 8192 bytes are written out in
			// order.
			while (true) {
				if ((len = in.read(buf, 0, buf.length)) <= 0)
					break;
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		Ln.d("fc_tmp", "DexManager.prepare()... - done");
	}

}
