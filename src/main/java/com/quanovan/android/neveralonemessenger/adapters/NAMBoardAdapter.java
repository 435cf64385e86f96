/*
 * Adapter that turns board events into chat-list rows. Each row shows the friend's picture from
 * external storage, the friend's name, the event description (bold and black when unread) and a
 * time or date. getCount and getItem read the list passed to the constructor, and getView rebuilds
 * every field of a row, whether the row is new or recycled.
 */
package com.quanovan.android.neveralonemessenger.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.quanovan.android.neveralonemessenger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NAMBoardAdapter extends ArrayAdapter<SCBoardEventData>{
	  /**
	   * The same list object is handed to super; count and items are read from this reference
	   * directly.
	   */
	  ArrayList<SCBoardEventData> myobjects=null;
	  private Context mContext;
	  
	public NAMBoardAdapter(LayoutInflater inflater, Context context, int layoutResourceId,
			ArrayList<SCBoardEventData> data){
		super(context, layoutResourceId, data);
		mContext = context;
		this.myobjects=data;
	}
	
	@Override
	public int getCount() {
		return myobjects.size();
	}

	@Override
	public SCBoardEventData getItem(int position) {
		return myobjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are added or removed.
		return position;
	}
		
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has its picture reset to the default first, so it shows the default when no
		// image file is found for this entry.
		View MyView = convertView;
		// A recycled row is reused as it is; every view in it is overwritten below.
		if (convertView != null)
		{
			
		}
		else{
			LayoutInflater li =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MyView = li.inflate(R.layout.sc_nam_chatlistitem, null);
		}
		
		SCBoardEventData sc = myobjects.get(position);
			ImageView profile = (ImageView)MyView.findViewById(R.id.sc_clistitem_picture);
			String imageName = sc.getFriend().getImageLarge();
			profile.setImageResource(R.drawable.sc_std_picture_user_src);
			if (imageName != null)
			{
				String []imgsplit = imageName.split("://");
				File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/usr_images/thumb-" + imgsplit[imgsplit.length-1] );
				
				// Falls back to the full-size image when no "thumb-" file exists.
				if(!imgFile.exists())
					imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/usr_images/" + imgsplit[imgsplit.length-1] );
								
				if (imgFile.exists())
				{
					Bitmap bmImg = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					// decodeFile returns null for an unreadable file, and the default picture then
					// stays.
					if (bmImg !=null)
						profile.setImageBitmap(bmImg);
				}
			}
			
			TextView tv = (TextView)MyView.findViewById(R.id.sc_clistitem_title);
			String tmpname = "";
			if (sc.getFriend().getFirstname() != null)
				tmpname+=sc.getFriend().getFirstname();
			if (sc.getFriend().getLastname() != null)
			{
				// The space is added only when a first name exists: a null first name and "Lee"
				// give "Lee".
				if (tmpname.length()!=0)
					tmpname+=" ";
				tmpname += sc.getFriend().getLastname();
			}
			tv.setText(tmpname);
			
			TextView tv1 = (TextView)MyView.findViewById(R.id.sc_clistitem_status);
			// Colour and typeface are reset on every call, because a recycled row may still be
			// bold from an earlier entry.
			tv1.setTextColor(Color.GRAY);
			tv1.setTypeface(Typeface.create(tv1.getTypeface(), Typeface.NORMAL));
			tv1.setText(sc.getDescription());
			
			// Any status other than 4 makes the description bold and black.
			if (sc.getStatus() != 4)
			{
				//Set the text bold
				tv1.setTextColor(Color.BLACK);
				tv1.setTypeface(tv1.getTypeface(),Typeface.BOLD);
			}
			
			TextView tv2 = (TextView)MyView.findViewById(R.id.sc_clistitem_time);
			tv2.setTextColor(Color.GRAY);
			
			Date mydate = new Date(sc.getTimestamp());
			
			Calendar cal = Calendar.getInstance();
			// Truncates today to midnight so only the day is compared.
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.HOUR_OF_DAY,0);
			
			Calendar calref = Calendar.getInstance();
			// The event time is truncated the same way, to midnight of its own day.
			calref.clear();
			calref.setTimeInMillis(sc.getTimestamp());
			calref.set(Calendar.MILLISECOND, 0);
			calref.set(Calendar.SECOND, 0);
			calref.set(Calendar.MINUTE, 0);
			calref.set(Calendar.HOUR, 0);
			calref.set(Calendar.HOUR_OF_DAY,0);
			
			//If the current day is the same, show the time
			if (cal.compareTo(calref)==0)
			{
				// 12-hour time with a marker: an event at 14:05 shows "02:05 PM".
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
				String localTime = sdf.format(mydate);
				tv2.setText(localTime);
			}
			//Otherwise show the date
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String localTime = sdf.format(mydate);
				tv2.setText(localTime);
			}
	    return MyView;

	  }

}
