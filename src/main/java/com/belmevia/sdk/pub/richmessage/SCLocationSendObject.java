/*
 * Send object for a Location together with an Address, tagged TYPE_LOCATION and without a bucket.
 * Its parcel holds the base fields followed by the location and then the address. The thumbnail is
 * built by MediaUtil from both values at the requested size and quality.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.util.MediaUtil;

public class SCLocationSendObject extends SCBaseRichMessageSendObject implements Parcelable {

	public Location location;
	public Address address;
	
	public SCLocationSendObject(String userid, Location location, Address address) {
		super(TYPE_LOCATION, userid, null);
		this.location = location;
		this.address = address;		
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Location goes before address here, and the Parcel constructor reads them in that same
		// order; changing either side alone shifts the fields.
		dest.writeParcelable(location, flags);
		dest.writeParcelable(address, flags);
	}
	
	public SCLocationSendObject(Parcel in){
		super(in);
		// Each nested parcelable is read with its own framework class loader.
		location = in.readParcelable(Location.class.getClassLoader());
		address = in.readParcelable(Address.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<SCLocationSendObject> CREATOR = new Parcelable.Creator<SCLocationSendObject>(){

		@Override
		public SCLocationSendObject createFromParcel(Parcel source) {
			return new SCLocationSendObject(source);
		}

		@Override
		public SCLocationSendObject[] newArray(int size) {
			return new SCLocationSendObject[size];
		}
		
	};
	

	@Override
	public Bitmap createThumb(Context context, int maxdim, int quality) {
		// Context is unused; both location and address are passed to MediaUtil.
		return MediaUtil.createThumb(location, address, maxdim, quality);
	}
}
