/*
 * Supplies the loader handler context, which handlers fetch again on each use.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

public interface ILoaderHandlerContextProvider {
    ILoaderHandlerContext getLoaderActivity();
}
