/*
 * Row controller for the friend list that sends picture clicks, long presses and plain clicks to
 * one handler. That handler opens the SDK board screen, laid out with sc_board, as an activity for
 * the row's friend id. It does nothing when the row has no data or no id.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemController;
import com.quanovan.android.neveralonemessenger.R;

public class NAMFriendListItemController extends SCFriendListItemController
{
    public NAMFriendListItemController(View v, SCViewDescription vd, SCFriendData data)
    {
        super(v, vd, data);
    }

    @Override
    public void onPictureViewClick(View v)
    {
        onMainViewClick(v);
    }

    @Override
    public void onMainViewLongClick(View v)
    {
        onMainViewClick(v);
    }

    @Override
    public void onMainViewClick(View v)
    {
        if(getData() != null)
        {
            String username = getData().getDisplayName();
            String userid = getData().getId();

            // Friend id is the one value passed to openBoard; the context argument after
            // getContext is null.
            if (userid != null)
            	C2CallSdk.startControl().openBoard(getContext(), null, R.layout.sc_board, userid, StartType.Activity);
            	}
    }
    
    
}
