/*
 * Send object for a local media file path plus the bucket it targets, tagged TYPE_MEDIA. Its
 * parcel holds the base fields followed by the path string. The thumbnail uses a rich message type
 * derived from the bucket.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public class SCMediaSendObject extends SCBaseRichMessageSendObject implements Parcelable{
	public String path;
	
	public SCMediaSendObject(String userid, AwsBucket bucket, String path) {
		super(TYPE_MEDIA, userid, bucket);
		this.path = path;		
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.path);
	}
	
	public SCMediaSendObject(Parcel in){
		super(in);
		path = in.readString();
	}
	
	public static final Parcelable.Creator<SCMediaSendObject> CREATOR =
			new Parcelable.Creator<SCMediaSendObject>(){

				@Override
				public SCMediaSendObject createFromParcel(Parcel source) {
					return new SCMediaSendObject(source);
				}

				@Override
				public SCMediaSendObject[] newArray(int size) {
					return new SCMediaSendObject[size];
				}
			};

	@Override
	public Bitmap createThumb(Context context, int maxdim, int quality) {
		// The type comes from the bucket rather than the file, so a bucket that maps to no type
		// yields no thumbnail.
		SCRichMessageType type = SCRichMessageType.create(this.bucket);
		if(type == null)
			return null;
		// Context, path, type, size and quality are all forwarded to MediaUtil.
		return MediaUtil.createThumb(context, path, type, maxdim, quality);		
	}
	
}
