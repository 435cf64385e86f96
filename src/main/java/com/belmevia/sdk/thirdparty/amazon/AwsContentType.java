/*
 * Maps MIME types to file extensions for building storage keys. create() returns the first
 * constant whose MIME equals the given one, or None when nothing matches or mime is null. Three_GP
 * and Three_GPP both give the extension 3gp.
 */
package com.belmevia.sdk.thirdparty.amazon;

public enum AwsContentType {
	None(null, null),
	Png("image/png", "png"),
	Jpg("image/jpeg", "jpg"),
	Mp4Viedo("video/mp4", "mp4"),
	Three_GP("video/3gp", "3gp"),
	Three_GPP("video/3gpp", "3gp"),
	Wav("audio/wav", "wav"),
	Amr("audio/amr", "amr"),
	Aiff("audio/aiff", "aiff"),
	Mp4Audio("audio/mp4", "mp4"),
	Mp3Audio("audio/mpeg", "mp3"),
	Vcard("text/x-vcard", "vcf");
	
	
	private String _mime;
	private String _extension;
	private AwsBucket _bucket;
	
	AwsContentType(String mime, String extension) {
		this(mime, extension, null);
	}
	
	AwsContentType(String mime, String extension, AwsBucket bucket) {
		_mime = mime;
		_extension = extension;
		_bucket = bucket;
	}
	
	public static AwsContentType create(String mime, AwsBucket bucket) {
		if(mime != null) {
			for(AwsContentType item : AwsContentType.values()) {
				if(mime.equals(item._mime)) {
					// "video/mp4" in the Audio bucket is turned into Mp4Audio, so audio uploads
					// get an audio MIME type. Other buckets keep Mp4Viedo.
					if(item == Mp4Viedo && bucket == AwsBucket.Audio) {
						return Mp4Audio;
					}
					return item;
				}
			}
		}
		return None;
	}
	
	
	public final String getExtension() {
		return _extension;
	}
	public final String getMimeType() {
		return _mime;
	}
}
