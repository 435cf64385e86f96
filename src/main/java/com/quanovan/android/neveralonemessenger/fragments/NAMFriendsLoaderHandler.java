/*
 * Friend loader handler that passes its arguments to SCFriendLoaderHandler. It also keeps
 * listViewProvider, itemControllerFactory, viewDescription and loaderType in its own
 * package-visible fields. NAMFriendsFrag creates it with loader type 0.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class NAMFriendsLoaderHandler extends SCFriendLoaderHandler
{

  ILoaderHandlerContextProvider contextProvider;
  IListViewProvider listViewProvider;
  IFriendListItemControllerFactory itemControllerFactory;
  SCViewDescription viewDescription;
  int loaderType;
  public NAMFriendsLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, IFriendListItemControllerFactory itemControllerFactory,
                                 SCViewDescription viewDescription, int loaderType)
  {
    // Super is called first, and only then are the arguments stored in the fields.
    super(contextProvider, listViewProvider, itemControllerFactory, viewDescription, loaderType);
    this.listViewProvider = listViewProvider;
    this.itemControllerFactory = itemControllerFactory;
    this.viewDescription = viewDescription;
    this.loaderType = loaderType;
  }
}
