/*
 * Friends fragment that keeps the SDK list but swaps in its own rows. In onCreateController, a
 * controller factory is built whose onCreateItemControllerFactory returns _itemControllerFactory.
 * For each row, that factory makes a NAMFriendListItemController and attaches the fragment's
 * request listener. The one factory instance is created with the fragment and shared by every row.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsControllerFactory;

public class NAMFriends extends SCFriendsFragment
{
  /**
   * The controller made in onCreateController gets its rows from this factory.
   */
  private final IFriendListItemControllerFactory _itemControllerFactory = new SCFriendListItemControllerFactory(null,null)
  {
    @Override
    public IFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data)
    {
      IFriendListItemController controller;

      controller = new NAMFriendListItemController(v, vd, data);
      // The listener is fetched each time a row controller is made.
      controller.setRequestListener(getRequestListener());

      return controller;
    }
  };

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected IFriendsController onCreateController(View v, SCViewDescription vd)
  {
    SCFriendsControllerFactory fact;

    fact = new SCFriendsControllerFactory(null, null)
    {
      @Override
      protected IFriendListItemControllerFactory onCreateItemControllerFactory()
      {
        return _itemControllerFactory;
      }
    };
    // The anonymous factory builds the controller, which then takes row controllers from
    // _itemControllerFactory.
    return(fact.onCreateController(v, vd));
  }
}
