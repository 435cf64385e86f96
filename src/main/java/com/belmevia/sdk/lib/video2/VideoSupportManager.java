/*
 * Parses an XML string into one shared VideoSupport and records whether the document could be
 * read.
 */
package com.belmevia.sdk.lib.video2;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.util.XmlUtils;

import org.w3c.dom.Document;

public final class VideoSupportManager {
	
	private static VideoSupportManager instance = new VideoSupportManager();
	private VideoSupport info = new VideoSupport();
	private boolean valid = false;
	
	public static VideoSupportManager getInstance(){
		return instance;
	}
	
	public final boolean parse(final String videoSupportInfo) {
		try{
			// Cleared first, so an empty or unparsable string leaves valid false, although info
			// keeps the values from an earlier successful parse.
			valid = false;
			if(StringExtra.isNullOrEmpty(videoSupportInfo))
				return false;
			
			Document doc = XmlUtils.parseXml(videoSupportInfo);
			if(doc == null)
				return false;
			
			
			info.parse(doc.getDocumentElement());
			valid = true;
			
		}
		catch(Exception e){
			e.printStackTrace();
			valid = false;
		}
		return valid;
	}


	public final VideoSupport getVideoSupport(){
		return info;
	}
	
}
