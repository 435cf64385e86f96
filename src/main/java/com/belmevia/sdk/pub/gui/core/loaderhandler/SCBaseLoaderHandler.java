package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Loader;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

import java.lang.reflect.Method;

/**
 * Base class for implementation of {@link LoaderManager.LoaderCallbacks} related classes.
 */
public class SCBaseLoaderHandler {
	//---------------------------------------------------------------------------------------------
	//Public Constants
	//---------------------------------------------------------------------------------------------
	public static final int LOADER_MESSAGES  = 0;
	public static final int LOADER_CONTACTS = 1;
	public static final int LOADER_CONTACT_EXTRA = 2;
	public static final int LOADER_GROUP_MEMBERS = 3;
	public static final int LOADER_MESSAGES_HISTORY = 4;
	public static final int LOADER_USER_MESSAGES = 5;
	public static final int LOADER_BOARD_MESSAGES = 6;
	public static final int LOADER_ADDRESSBOOK = 7;
	
	//---------------------------------------------------------------------------------------------
	//Private members
	//---------------------------------------------------------------------------------------------
	private static Boolean __isCancelLoadAvailable = null;
	
	//---------------------------------------------------------------------------------------------
	//Public Methods
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Initializes a Loader if not already done.
	 * @param callback the instance to handile the actual loading of the data.
	 * @param activity, the activity initializing the loader.
	 * @param loaderId the id of the loader.
	 */
	public static void initLoaderHandler(ILoaderhandler<?> callback, ILoaderHandlerContext activity, int loaderId) {
		Ln.d("fc_tmp", "BaseLoaderHandler.initLoaderHandler() - %s", callback);
		// activity must not be null, or this throws a NullPointerException.
		LoaderManager man = activity.getLoaderManager();
		Loader loader = man.getLoader(loaderId);
		// A missing or reset loader is created and forced to load, because initLoader alone does
		// not start a load. A loader that is still live is restarted with this callback.
		if(loader == null || loader.isReset())
			man.initLoader(loaderId, null, callback).forceLoad();
		else
			man.restartLoader(loaderId, null, callback);
	}

	//---------------------------------------------------------------------------------------------
	//Protected Methods
	//---------------------------------------------------------------------------------------------
	@SuppressLint("NewApi")
	@SuppressWarnings("all")
	protected void cancelLoad(Loader<?> loader) {

		// Note: the availability of the loader's cancelLoad() method is checked only once
		//       and the result is stored for later use.
		if(__isCancelLoadAvailable == null) {
			try {
				// Checked by reflection because cancelLoad() does not exist on older platform
				// levels; getMethod throws rather than returning null when it is missing.
				Method m = loader.getClass().getMethod("cancelLoad");
				__isCancelLoadAvailable = m != null;
			}
			catch(Exception e) {
				__isCancelLoadAvailable = false;
			}
		}
		Ln.d("tmp", "SCBaseLoaderHandler.cancelLoad() - avaliable: %b", __isCancelLoadAvailable);
		
		// only call the loader's cancelLoad method if it is available.
		if(__isCancelLoadAvailable) {
			try  {
				// Throwable is caught so that a linkage error on an unsupported platform cannot
				// stop the restart.
				loader.cancelLoad();
			}
			catch(Throwable e) {
				Ln.e("fc_error", "* * * SCBaseLoaderHandler.cancelLoad() - exception: %s", e.toString());
			}
		}
	}
}
