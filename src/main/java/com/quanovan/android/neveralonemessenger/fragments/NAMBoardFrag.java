/*
 * Lists one row per friend taken from stored board events, read with an ORMLite query on
 * SCBoardEventData. A tap asks the hosting NAMMain to open the board with that friend. A long
 * press confirms, then calls getAllMessagesFromFriend and NAMMain.deleteFriendData for that
 * friend's id. refreshListData reruns the query into the same list and notifies the adapter, so
 * onCreateView must have run first to set list, tv, adapter and myobjects.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;
import com.quanovan.android.neveralonemessenger.adapters.NAMBoardAdapter;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NAMBoardFrag extends Fragment 
{
	NAMBoardAdapter adapter;
	ListView list;
	Context ctx=null;
	/**
	 * Backs the adapter, and click positions index straight into it.
	 */
	ArrayList<SCBoardEventData> myobjects;
	/**
	 * Long-pressed row saved here so the dialog's Yes handler, which runs later, knows which
	 * friend to delete.
	 */
	int delPos=-1;
	TextView tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ctx = getActivity();
		View myView = inflater.inflate(R.layout.frag_namboard, container, false);
		list = (ListView)myView.findViewById(R.id.locchatlist);
		myobjects= new ArrayList<SCBoardEventData>();
		
		QueryBuilder<SCBoardEventData, String> qb = SCBoardEventData.dao().queryBuilder();
		// Newest events come first; grouping by userid is meant to leave one row per user.
		// MAX(timevalue) makes SQLite take each user's newest event as that row.
		qb.orderBy("timevalue", false).groupBy("userid").having("MAX(timevalue)"); 
		// Starts empty so that an SQLException still leaves a usable list and ends in "No chat".
		List<SCBoardEventData> chatOverview=new ArrayList();
		try {
			chatOverview = qb.query();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// A row is kept only when its friend id differs, ignoring case, from the last kept row.
		// Ids A,A,B give A,B, but A,B,A keep all three rows.
		String lastid="";
		
		for(int i=0;i<chatOverview.size();i++) {
			
			SCBoardEventData tmp=chatOverview.get(i);
			
			// Rows with no event, friend or friend id are skipped, because the id is needed for
			// the comparison and later for clicks and deletion.
			if(tmp==null) {
				Log.e("NAMCRASH","Event Data is null!");
				continue;
				}
			
				
			if(tmp.getFriend()==null) {
				Log.e("NAMCRASH","Friend is null!");
				continue;
				}
			
			
			
			if(tmp.getFriend().getId()==null) {
				Log.e("NAMCRASH","Friend ID is null!");
				continue;
				}
			
			
				
			if(!lastid.equalsIgnoreCase(tmp.getFriend().getId())) {
				
			
		
				
				myobjects.add(tmp);
				
				lastid=tmp.getFriend().getId();
			
			}
		}
		
		tv = (TextView)myView.findViewById(R.id.textView17Locfr);
		
		if(myobjects.size()==0)
		tv.setText("No chat");
		
		else
		tv.setText("");
		
		// Uses the activity's base context and passes R.id.locchatlist as the resource argument.
		adapter = new NAMBoardAdapter(inflater,getActivity().getBaseContext(),R.id.locchatlist, myobjects);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Casting to NAMMain requires the host activity to be NAMMain.
				Log.e("Pressed",Integer.toString(position));
				((NAMMain) getActivity()).startBoardWithFriend(myobjects.get(position).getFriend());
			}
			
		});
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("Long Pressed",Integer.toString(position));
				delPos=position;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ctx);
 
				// set dialog message
				alertDialogBuilder
					.setCancelable(true)
					.setMessage("Do you want to delete this chat?")
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							// i_sFriendID must be non-null here, because getAllMessagesFromFriend
							// calls equalsIgnoreCase on it.
							getAllMessagesFromFriend(myobjects.get(delPos).getFriend().getId());
							((NAMMain) getActivity()).deleteFriendData(myobjects.get(delPos).getFriend().getId());
						}
					  })
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
					// Cancelling does nothing, so delPos keeps its value until the next long
					// press.
					alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
				  {
				      @Override
				      public void onCancel(DialogInterface dialog)
				      {

				      }
				  });
			          AlertDialog alertDialog = alertDialogBuilder.create();
	 
			          alertDialog.show();
				return true;
			}
			
		});
		
		// Needed so that onCreateOptionsMenu below runs for this fragment.
		setHasOptionsMenu(true);
		setMenuVisibility(true);
		return myView;
	}
	

	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
	     // Removes any items already in the menu, so this screen shows none.
	     menu.clear();
	 }
	 
	 public void refreshListData()
	 {
		 QueryBuilder<SCBoardEventData, String> qb = SCBoardEventData.dao().queryBuilder();
			qb.orderBy("timevalue", false).groupBy("userid").having("MAX(timevalue)"); 
			List<SCBoardEventData> chatOverview=new ArrayList();
			try {
				chatOverview = qb.query();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			// The list handed to the adapter is reused rather than replaced, and
			// notifyDataSetChanged then redraws it.
			myobjects.clear();
			String lastid="";
			
			for(int i=0;i<chatOverview.size();i++) {
				
				SCBoardEventData tmp=chatOverview.get(i);
				
				// skip entries without a usable friend, as in onCreateView
				if(tmp==null || tmp.getFriend()==null || tmp.getFriend().getId()==null)
					continue;
				
				if(!lastid.equalsIgnoreCase(tmp.getFriend().getId())) {
				
				
			
					
					myobjects.add(tmp);
					
					lastid=tmp.getFriend().getId();
				
				}
			}
			
			tv.setText(myobjects.size()==0 ? "No chat" : "");
			adapter.notifyDataSetChanged();
	 }
	 
	 /**
	  * Returns event ids whose friend id does NOT match i_sFriendID. Events without a friend
	  * are skipped.
	  */
	 protected List<String> getAllMessagesFromFriend(String i_sFriendID)
	 {
	   List<String> mylist=new ArrayList<String>();
	    QueryBuilder<SCBoardEventData, String> qb = SCBoardEventData.dao().queryBuilder();
		// Groups by userid without the HAVING clause used for the board list.
		qb.orderBy("timevalue", false).groupBy("userid"); 
		List<SCBoardEventData> chatOverview=new ArrayList();
		try {
			chatOverview = qb.query();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		for(int i=0;i<chatOverview.size();i++)
		{
			SCBoardEventData tmp=chatOverview.get(i);
			
			if(tmp.getFriend()==null)
				continue;
			
			// Compares case-insensitively, and events with no friend id also differ and are added.
			if(!i_sFriendID.equalsIgnoreCase(tmp.getFriend().getId()))
			  mylist.add(tmp.getId());
			
		}
		
		return(mylist);
	 }
}
