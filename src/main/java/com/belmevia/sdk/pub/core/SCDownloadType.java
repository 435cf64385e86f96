package com.belmevia.sdk.pub.core;

public enum SCDownloadType {
	None(false),
	Thumb(false),
	Image(true),
	Video(true),
	Audio(true),
	File(false),
	Generic(false),
	UserImage(false);
	
	private boolean _doCreateMediaLink = false;
	
	private SCDownloadType(boolean createMediaLink) {
		_doCreateMediaLink = createMediaLink;
	}
	
	final public boolean doCreateMediaLink() {
		return _doCreateMediaLink;
	}
}
