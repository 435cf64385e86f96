/*
 * Friends screen built on SCBaseFragment that inflates sc_friends. Its SCFriendsController uses
 * the SDK's friendListItem description and a factory that makes NAMFriendListItemController rows.
 * Loading goes to a NAMFriendsLoaderHandler. The options menu is replaced with a share action that
 * opens a plain-text share chooser. deleteTestCall runs NAMMain.__facade.deleteGroup on a
 * background thread.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsController;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;

public class NAMFriendsFrag extends SCBaseFragment implements View.OnClickListener 
{
	SCFriendsController friends = null;
    /**
     * Set by onCreateViewDescription.
     */
    SCViewDescription vd = null;
    View m_rootView=null;
    
    /**
     * Same row factory as in NAMFriends: each row is a NAMFriendListItemController with this
     * fragment's request listener.
     */
    private final IFriendListItemControllerFactory _itemControllerFactory = new SCFriendListItemControllerFactory(null,null)
    {
      @Override
      public IFriendListItemController onCreateController(View v, SCViewDescription vd, SCFriendData data)
      {
        IFriendListItemController controller;

        controller = new NAMFriendListItemController(v, vd, data);
        controller.setRequestListener(getRequestListener());

        return controller;
      }
    };
    
   
        
    @Override
  	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
  	    // Clearing before inflating namshare leaves the share entry as the only item.
  	    menu.clear();
  	   inflater.inflate(R.menu.namshare, menu);
  	}
    
	@Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	    boolean retVal = false;

	    final int id = item.getItemId();
	    
	    if(id == R.id.menu_namshare)
	    {
	    	 String shareBody = "Check out \"Neveralone Messenger\" a messenger app for your smartphone. Download it today from http://www.app-download.example";
	         Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	         sharingIntent.setType("text/plain");
	         sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "NAM");
	         sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	        
	         // The ACTION_SEND intent carries subject "NAM" and the share text, and the chooser
	         // lets the user pick the target app.
	         startActivity(Intent.createChooser(sharingIntent, "Share with"));
	    	
	    	
	    
	      // Returning true marks the item handled; other ids go to super.
	      retVal = true;
	    }
	    else
	     {
	      retVal = super.onOptionsItemSelected(item);
	    }
	    return(retVal);
	  }
    
    
 
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	
    	
    	View rootView = inflater.inflate(R.layout.sc_friends, container, false);
		m_rootView = rootView;
		
		// Without this, onCreateOptionsMenu above is not called for this fragment.
		setHasOptionsMenu(true);
		
		return(rootView);
	}
    
    
    
    /**
     * Passes the fixed string to deleteTestCall, which hands it to deleteGroup.
     */
    private void removeTestCall()
    {
      String sTC = "9bc2858f1194dc1c107";

      deleteTestCall(sTC);
    }

    
    protected void deleteTestCall(String i_sTC)
    {
    	   AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>()
    	   {
    	       protected void onPreExecute()
    	       {

    	       }

    	       // Returns null when deleteGroup throws, so onPostExecute logs "null". Otherwise it
    	       // logs the returned true or false.
    	       protected Boolean doInBackground(String... params)
    	       {
    	    	   Boolean b=null;
    	           try
    	           {
    	              b=NAMMain.__facade.deleteGroup(params[0]);

    	           }
    	           catch(Exception e)
    	           {
    	               e.printStackTrace();
    	           	
    	           }
    	           
    	           return(b);
    	       }

    	       protected void onPostExecute(Boolean result)
    	       {
    	      	 Log.e("resultadd", String.valueOf(result));
    	       }
    	   };
    	   task.execute(i_sTC);
    	    
    	  
    }


    /**
     * Required by View.OnClickListener; it has no action.
     */
    public void onClick(View v) {
       
		
	}
    
    @Override
    protected IController onCreateController(View v, SCViewDescription viewDescription)
    {
      return new SCFriendsController(v, viewDescription, C2CallSdk.instance().getVD().friendListItem(), _itemControllerFactory, null) {

			@Override
			public IFriendLoaderHandler<?> onCreateLoaderHandler(IListViewProvider listViewProvider,
						ILoaderHandlerContextProvider loaderHandlerMasterProvider,
						IFriendListItemControllerFactory itemMediatorFactory,
						SCViewDescriptionMap itemDescriptions) {
					// Row view description is the value of the first entry in itemDescriptions.
					final SCViewDescription vd = itemDescriptions.firstEntry().getValue();
					// Loader type 0 goes into NAMFriendsLoaderHandler and on to its SDK base.
					final SCFriendLoaderHandler loaderHandler = new NAMFriendsLoaderHandler(loaderHandlerMasterProvider, listViewProvider, itemMediatorFactory, vd, 0);
					return(loaderHandler);
				}
      };
    }
    
    protected SCViewDescription onCreateViewDescription()
    {
      vd = new SCViewDescription();
      // Each row binds a view-holder key to a view id: the list view sc_std_list, then the search
      // field sc_filter_edit_serach.
      vd.add(new int[][]{
              {SCFriendsViewHolder.VD_LIST, 0, R.id.sc_std_list},
      });
      vd.add(new int[][]{
              {SCFriendsViewHolder.VD_EDIT_SEARCH, 0, R.id.sc_filter_edit_serach},
      });
      
      return(vd);
    }
}
