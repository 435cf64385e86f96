/*
 * Enumerates rich message kinds, each fixing a download type, a text key, a numeric code,
 * thumbnail and download flags, and a thumbnail size. A kind can be recovered from message text by
 * its key prefix, from its numeric code, or from an AwsBucket. The text and code lookups scan the
 * constants in declaration order, and all three return null when nothing matches.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

public enum SCRichMessageType{
	Image(SCDownloadType.Image, "image", 1, true, true, true),
	Video(SCDownloadType.Video, "video", 2, true, true, false),
	Audio(SCDownloadType.Audio, "audio", 3, false, true, false), 
	Location(SCDownloadType.None, "loc", 4, false, false, false),
	VCard(SCDownloadType.File, "vcard", 5, false, true, true),
	Friend(SCDownloadType.Image, "friend", 6, false, false, false),
	/**
	 * The only constant with its own thumbnail size, 36 by 36; the rest take the default from the
	 * short constructor.
	 */
	UserImage(SCDownloadType.Image, "userimage", 7, true, true, true, 36, 36),
	File(SCDownloadType.File, "file", 8, false, true, false)
	;
	
	private final String _key;
	private final int _intValue;
	private final String _prefix;
	private final boolean _isThumbAvailable;
	private final boolean _isDownloadable;
	private final SCDownloadType _downloadType;
	private final boolean _automaticDownload;
	private final int _thumbWidth;
	private final int _thumbHeight;
	
	
	
	/**
	 * Filled lazily by toArray so repeated lookups reuse one array instead of the fresh copy
	 * values() returns on each call.
	 */
	private static SCRichMessageType[] cachedValues = null;
	
	SCRichMessageType(SCDownloadType downloadType, String key, int intValue, boolean isThumbAvailable, boolean isDownloadable, boolean automaticDownload){
		// Default thumbnail size is 90 wide by 120 high.
		this(downloadType, key, intValue, isThumbAvailable, isDownloadable, automaticDownload, 90, 120);
	}

	
	SCRichMessageType(SCDownloadType downloadType, String key, int intValue, boolean thumbAvailable, boolean isDownloadable, boolean automaticDownload, int thumbWidth, int thumbHeight){
		_key = key;
		_intValue = intValue;
		_prefix = key + "://";
		_isThumbAvailable = thumbAvailable;
		_isDownloadable = isDownloadable;
		_downloadType = downloadType;
		_automaticDownload = automaticDownload;
		_thumbWidth = thumbWidth;
		_thumbHeight = thumbHeight;
	}
	

	public final int intValue(){
		return _intValue;
	}


	public final boolean isAutomaticDownload() {
		return _automaticDownload;
	}


	public final String getKey() {
		return _key;
	}


	public final String getPrefix() {
		return _prefix;
	}


	public final boolean isThumbAvailable() {
		return _isThumbAvailable;
	}


	public final boolean isDownloadable() {
		return _isDownloadable;
	}


	public final SCDownloadType getDownloadType() {
		return _downloadType;
	}


	public final int getThumbWidth() {
		return _thumbWidth;
	}


	public final int getThumbHeight() {
		return _thumbHeight;
	}


	public static SCRichMessageType[] toArray()
	{
		if (cachedValues == null){
			cachedValues = values();
		}
		return cachedValues;
	}
	
	/**
	 * The first constant whose prefix starts the text wins; null text or no match returns null.
	 */
	public static SCRichMessageType create(String text){
		if (text != null){
			for(SCRichMessageType current : toArray()){
				if (text.startsWith(current._prefix)){
					return current;
				}
			}
		}
		return null;
	}
	
	
	public static SCRichMessageType create(Integer type){
		if (type != null){
			for(SCRichMessageType current : toArray()){
				if (type.intValue() == current._intValue){
					return current;
				}
			}
		}
		return null;
	}

	/**
	 * Bucket constants not listed fall to default and yield null, as does a null bucket.
	 */
	public static SCRichMessageType create(AwsBucket bucket){
		SCRichMessageType res = null;
		if (bucket != null){
			switch(bucket){
				case Image: res = Image; break;
				case UserImage: res = UserImage; break;
				case Video: res = SCRichMessageType.Video; break;
				case Audio : res = SCRichMessageType.Audio; break;
				case Vcard: res = SCRichMessageType.VCard; break;
				case File: res = SCRichMessageType.File; break;	
				default: break;
			}
		}
		return res;
	}
	
}
