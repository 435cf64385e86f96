/*
 * Process-wide cache of media, thumbnail and text values per message data string. Setters create
 * an entry on first use and update one field in place, while getters return null until an entry
 * exists. The backing map is synchronized for individual get and put calls.
 */
package com.belmevia.sdk.lib.mediainfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MediaInfoStore {
	
	/**
	 * Mutable record whose fields start null; setMedia and setThumb each fill only their own
	 * field.
	 */
	public static final class MediaEntry{
		public String media;
		public String text;
		public String thumb;

		@Override
		public String toString(){
			return String.format("media: %s; thumb: %s; text: %s", media, thumb, text);
		}
	}
	
	private static MediaInfoStore instance = new MediaInfoStore();
	
	private final Map<String, MediaEntry> entries = Collections.synchronizedMap(new HashMap<String, MediaEntry>());
	
	public static MediaInfoStore getInstance(){
		return instance;
	}
	
	private MediaInfoStore(){
		
	}
	
	public void setMedia(String data, String media){
		MediaEntry entry = getOrCreateEntry(data);
		entry.media = media;
	}
	
	public void setThumb(String data, String thumb){
		MediaEntry entry = getOrCreateEntry(data);
		entry.thumb = thumb;
	}
	
	public String getMedia(String data){
		MediaEntry entry = entries.get(data);
		return entry != null ? entry.media : null;
	}
	public String getThumb(String data){
		MediaEntry entry = entries.get(data);
		return entry != null ? entry.thumb : null;
	}



	/**
	 * Returns the stored entry, or stores and returns a new empty one. Callers mutate the returned
	 * object directly, which is how setMedia and setThumb change what the map holds.
	 */
	private MediaEntry getOrCreateEntry(String key) {
		MediaEntry entry = entries.get(key);
		if(entry == null){
			entry = new MediaEntry();
			entries.put(key, entry);
		}
		
		return entry;
	}
}
