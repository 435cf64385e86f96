/*
 * Send object for a place, tagged TYPE_GOOGLE_PLACE and without a bucket, that wraps a
 * SimplePlace. Its parcel holds the base fields followed by the place as a nested parcelable.
 * Thumbnail creation is handed to MediaUtil together with the requested size and quality.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;

public class SCGooglePlaceSendObject extends SCBaseRichMessageSendObject implements Parcelable{
	public SimplePlace place;	
	
	public SCGooglePlaceSendObject(String userid, SimplePlace place) {
		super(TYPE_GOOGLE_PLACE, userid, null);
		this.place = place;		
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(place, flags);
	}
	
	public SCGooglePlaceSendObject(Parcel in){
		super(in);
		// The place must be read after super(in) to mirror the write order, using SimplePlace's
		// class loader.
		place = in.readParcelable(SimplePlace.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<SCGooglePlaceSendObject> CREATOR = 
			new Parcelable.Creator<SCGooglePlaceSendObject>(){

		@Override
		public SCGooglePlaceSendObject createFromParcel(Parcel source) {
			return new SCGooglePlaceSendObject(source);
		}

		@Override
		public SCGooglePlaceSendObject[] newArray(int size) {
			return new SCGooglePlaceSendObject[size];
		}
		
	};
	
	@Override
	public Bitmap createThumb(Context context, int maxdim, int quality) {
		// The context parameter is not used for this type.
		return MediaUtil.createThumb(place, maxdim, quality);
	}
}
