/*
 * Holds the video capabilities read from the attributes of an XML element: support level, maximum
 * and initial resolution, and maximum frame rate.
 */
package com.belmevia.sdk.lib.video2;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCResolution;

import org.w3c.dom.Element;

public final class VideoSupport {
	public VideoSupportLevel support = VideoSupportLevel.None;
	public SCResolution maxResolution = null;
	public SCResolution initialResolution = null;
	public int maxFramerate = -1;
		
	public final boolean parse(Element xml) {
		if(xml == null)
			return false;
		
		try{
			// DOM returns an empty string for a missing attribute, and fromString maps that to
			// None.
			String videoSupport = xml.getAttribute("videoSupport");
			String videoMaxResolution = xml.getAttribute("videoMaxResolution");
			String videoInitialResolution = xml.getAttribute("videoInitialResolution");			
			String videoMaxFramerate = xml.getAttribute("videoMaxFramerate");
			
			this.support = VideoSupportLevel.fromString(videoSupport);
			this.maxResolution = SCResolution.create(videoMaxResolution);
			this.initialResolution = SCResolution.create(videoInitialResolution);
			
			// A bad frame rate is caught here, which keeps the previous value (initially -1) while
			// parse still returns true.
			try{
				if(!StringUtils.isEmpty(videoMaxFramerate))
					this.maxFramerate = Integer.parseInt(videoMaxFramerate);				
			} catch(Exception e){
				e.printStackTrace();
			}

		} catch(Exception e){
			// Any other failure returns false, and fields already assigned keep their new values.
			e.printStackTrace();
			return false;
		}
		
		return true;

	}



	@Override
	public String toString(){
		return "VideoSupport: " + support + "; VideoMaxResolution: " + maxResolution
				+ "; VideoInitialResolution: " + initialResolution + "; VideoMaxFramerate: " + maxFramerate;
	}
}
