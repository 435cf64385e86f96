/*
 * Describes one media stream in a group call, identified by its SSRC and user id and parsed from
 * an XML element's attributes. Equality and hashing use only ssrc and userId and ignore name.
 * Ordering is by ssrc.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;

import org.w3c.dom.Element;

public final class GroupCallStreamInfo implements Comparable {

	public String userId;

	public String name;
	
	public long ssrc;
	
	@Override
	public int compareTo(Object another) {
		GroupCallStreamInfo other = (GroupCallStreamInfo)another;
		if(equals(other))
			return 0;
		else {
			if(ssrc < 0L || other.ssrc < 0L){
				Ln.d("fc_video", "GroupCallStreamInfo - ssrc < 0: %d / %d", ssrc, other.ssrc);
			}
			// Never returns 0 here, because equal objects were handled above. A smaller ssrc sorts
			// first: 5 against 9 gives -1.
			return (ssrc - other.ssrc) < 0l ? -1 : 1;
		}
	}

	
	public static GroupCallStreamInfo parse(Element element){
		GroupCallStreamInfo result = null;
		if(element != null){
			try{
				GroupCallStreamInfo info = new GroupCallStreamInfo();
				info.userId = element.getAttribute("Userid");
				info.name = element.getAttribute("Name");
				String ssrc = element.getAttribute("Ssrc");
				// A missing attribute comes back as an empty string. An element without Ssrc
				// therefore yields null, and so does a non-numeric Ssrc, which throws below and is
				// caught.
				if(!StringUtils.isEmpty(ssrc)){
					long l = Long.parseLong(ssrc);
					info.ssrc = l;
					result = info;
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (ssrc ^ (ssrc >>> 32));
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupCallStreamInfo other = (GroupCallStreamInfo) obj;
		if (ssrc != other.ssrc)
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}
	
	

}
