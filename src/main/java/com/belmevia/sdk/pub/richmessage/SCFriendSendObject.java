/*
 * Send object that carries a list of encoded friend strings, tagged TYPE_FRIEND and without a
 * bucket. Its parcel holds the base fields followed by a string list. Its thumbnail is a fixed
 * drawable resource, not an image rendered from the data.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCFriendSendObject extends SCBaseRichMessageSendObject implements Parcelable{
	public List<String> encodedFriends = new ArrayList<String>();
	
	public SCFriendSendObject(String userid, String[] encodedFriends) {
		super(TYPE_FRIEND, userid, null);
		// Arrays.asList returns a fixed-size view of the array, so adding or removing entries
		// throws, and a null array throws NullPointerException.
		this.encodedFriends = Arrays.asList(encodedFriends);		
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringList(this.encodedFriends);
	}
	
	
	public SCFriendSendObject(Parcel in){
		super(in);
		// The field initializer has already created an empty ArrayList after super(in), and
		// readStringList fills that list.
		in.readStringList(this.encodedFriends);
	}
	
	public static final Parcelable.Creator<SCFriendSendObject> CREATOR =
			new Parcelable.Creator<SCFriendSendObject>(){

				@Override
				public SCFriendSendObject createFromParcel(Parcel source) {
					return new SCFriendSendObject(source);
				}

				@Override
				public SCFriendSendObject[] newArray(int size) {
					return new SCFriendSendObject[size];
				}
		
	};
	
	@Override
	public Bitmap createThumb(Context context, int maxdim, int quality) {
		// maxdim and quality are ignored, and the bundled icon is decoded at its resource size.
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.sc_newmessage_icon_friend);
	}
}
