/*
 * Supplies loader handlers with a LoaderManager and the Context their loaders need.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.LoaderManager;
import android.content.Context;

public interface ILoaderHandlerContext {
    LoaderManager getLoaderManager();
    Context getLoaderContext();
}
