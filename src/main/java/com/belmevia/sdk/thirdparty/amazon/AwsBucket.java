package com.belmevia.sdk.thirdparty.amazon;

import static com.belmevia.sdk.lib.util.StringUtils.isEmpty;

import android.os.Parcel;
import android.os.Parcelable;

public enum AwsBucket implements Parcelable{
	Image("image", "com.belmevia.friendcaller.message.images", null),
	UserImage("userimage", "com.belmevia.friendcaller.userimages", null),
	Video("video", "com.belmevia.friendcaller.message.videos", null),
	Audio("audio", "com.belmevia.friendcaller.message.audio", null),
	/**
	 * Vcard and File share one bucket. Only Vcard carries a name prefix, which
	 * AwsHandler.createKey() puts in front of generated names.
	 */
	Vcard("vcard", "com.belmevia.friendcaller.message.files", "vcard"),
	File("file", "com.belmevia.friendcaller.message.files", null);

	
	private String _type;
	private String _name;
	private String _filePrefix;
	private static AwsBucket __default = AwsBucket.Image; 
	
	AwsBucket(String type, String name, String filePrefix) {
		this._type = type;
		this._name = name;
		this._filePrefix = filePrefix;
	}
	
	public static AwsBucket createFromKey(String key) {
		if(isEmpty(key))
			return null;
		int idx = key.indexOf("://");
		if(idx < 0)
			return __default;
		
		return AwsBucket.create(key.substring(0, idx));
	}
	
	public static AwsBucket create(String type) {
		if(type != null) {
			for(AwsBucket bucket : AwsBucket.values()) {
				if(bucket._type.equals(type))
					return bucket;
			}
		}
		return __default;
	}
	
	public final String getFilePrefix() {
		return this._filePrefix;
	}
	public final String getBucketType() {
		return this._type;
	}
	public final String getBucketName() {
		return this._name; 
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
	
	public static final Parcelable.Creator<AwsBucket> CREATOR  = new Creator<AwsBucket>() {
		
		@Override
		public AwsBucket[] newArray(int size) {
			return new AwsBucket[size];
		}
		
		@Override
		public AwsBucket createFromParcel(Parcel source) {
			// Indexes values() with the stored ordinal. An int outside the constant range throws
			// ArrayIndexOutOfBoundsException.
			return AwsBucket.values()[source.readInt()];
		}
	};
	
}
