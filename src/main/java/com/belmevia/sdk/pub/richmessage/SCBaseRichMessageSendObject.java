/*
 * Base parcelable for content sent as a rich message, made of an int type tag, a user id and an
 * optional storage bucket. Subclasses call super.writeToParcel and super(in) first and then append
 * their own fields, so the base fields always lead the parcel. createThumb returns null here and
 * is overridden per type.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public class SCBaseRichMessageSendObject implements Parcelable{

	/**
	 * Each subclass constructor passes one of these tags.
	 */
	public static final int TYPE_LOCATION = 0;
	public static final int TYPE_GOOGLE_PLACE = 1;
	public static final int TYPE_FRIEND = 2;
	public static final int TYPE_MEDIA = 3;
	
	public int type;
	public String userid;
	public AwsBucket bucket;
	
	public SCBaseRichMessageSendObject(int type){
		this(type, null, null);
	}

	public SCBaseRichMessageSendObject(int type, String userid, AwsBucket bucket){
		this.type = type;
		this.userid = userid;
		this.bucket = bucket;
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order userid, bucket, type must match the Parcel constructor exactly, or every
		// later field is misread.
		dest.writeString(userid);
		dest.writeParcelable(bucket, flags);
		dest.writeInt(type);		
	}

	public SCBaseRichMessageSendObject(Parcel in){
		userid = in.readString();
		// AwsBucket's class loader is passed so the nested parcelable can be resolved.
		bucket = in.readParcelable(AwsBucket.class.getClassLoader());
		type = in.readInt();		
	}
	
	public static final Parcelable.Creator<SCBaseRichMessageSendObject> CREATOR = 
			new Parcelable.Creator<SCBaseRichMessageSendObject>(){

		@Override
		public SCBaseRichMessageSendObject createFromParcel(Parcel source) {
			return new SCBaseRichMessageSendObject(source);
		}

		@Override
		public SCBaseRichMessageSendObject[] newArray(int size) {
			return new SCBaseRichMessageSendObject[size];
		}
		
	};

	/**
	 * The base type produces no thumbnail.
	 */
	public Bitmap createThumb(Context context, int maxdim, int quality){
		return null;
	}
	
}
