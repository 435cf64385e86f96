/*
 * Keeps a call-me link id and its active flag, and builds the clickable link from the id only when
 * getLink is asked, caching it until setId changes the id. create reads the id and the active flag
 * from the root element of an XML response. The Parcel constructor and writeToParcel pass id,
 * cached link and both flags in the same order, so a received copy keeps the cached link.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.lib.common.aidl.CallMeLink;
import com.belmevia.sdk.lib.util.StringUtils;

import org.w3c.dom.Document;

public class SCCallMeLink extends CallMeLink.Stub implements Parcelable {

	static final private String __attrLinkId 	= "linkid"; //$NON-NLS-1$
	static final private String __attrActive = "active"; //$NON-NLS-1$

	private String _id;
	private String _link;
	private boolean _isActive;
	private boolean _isLinkValid = false;;

	public SCCallMeLink() {

	}

	public SCCallMeLink(Parcel parcel) {
		_id = parcel.readString();
		_link = parcel.readString();
		boolean[] result = new boolean[2];
		
		// The two flags are packed in one boolean array: index 0 is the active flag, index 1
		// whether the cached link is current.
		parcel.readBooleanArray(result);
		_isActive = result[0];
		_isLinkValid = result[1];
	}

	/**
	 * 
	 * Copy construtor
	 * @param callMeLink
	 */
	public SCCallMeLink(SCCallMeLink callMeLink) {
		// A null source leaves every field at its default, giving an inactive object with no id.
		if (callMeLink != null) {
			_id = callMeLink._id;
			_link = callMeLink._link;
			_isActive = callMeLink._isActive;
			_isLinkValid = callMeLink._isLinkValid;
		}
	}
	
	public SCCallMeLink(String id, boolean isActive) {
		this.setId(id);
		this.setActive(isActive);
	}
	
	
	/**
	 * Set the id of the callmelink object.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this._id = id;
		// Clearing the flag forces getLink to rebuild the link from the new id on its next call.
		this._isLinkValid = false;
	}
	
	/**
	 * Return the id of the callmelink object.
	 */
	public String getId() {
		return _id;
	}
	
	/**
	 * Mark the callmelink object as active (true) or inactive (false) 
	 * 
	 * @param active
	 */
	public void setActive(boolean active) {
		this._isActive = active;
	}
	
	public boolean isActive() {
		return _isActive;
	}
	
	/**
	 * Return a callme link which can be used to call the user by clicking on it.
	 */
	public String getLink() {
		if(!_isLinkValid) {
			// A null or empty id gives an empty link, which is also cached until the id changes.
			_link = StringUtils.isEmpty(_id) ? 
					"" : "http://www.linkhost.example/callme/index.html?id=" + _id;		 //$NON-NLS-1$ //$NON-NLS-2$
			_isLinkValid = true;
		}
		return _link;
	}
	
	
	
	
	@Override
	public String toString() {
		return "CallMeLink [_id=" + _id + ", _link=" + _link + ", _isActive="
				+ _isActive + ", _isLinkValid=" + _isLinkValid + "]";
	}

	public static SCCallMeLink create(Document callMeLinkResponse) {
		try {
			if(callMeLinkResponse == null 
					|| callMeLinkResponse.getDocumentElement() == null) {
				return null;
			}
			String id = callMeLinkResponse.getDocumentElement().getAttribute(__attrLinkId);			
			String activeStr = callMeLinkResponse.getDocumentElement().getAttribute(__attrActive);
			if(StringUtils.isEmpty(id) 
					|| StringUtils.isEmpty(activeStr)) {
				return null;
			}
			// The comparison is exact, so only "true" marks the link active; "TRUE" or "1" give an
			// inactive link.
			boolean active = activeStr.equals("true"); //$NON-NLS-1$
			SCCallMeLink callMeLink = new SCCallMeLink(id, active);
			return callMeLink;
		}
		catch(Exception ex ) {
			// Any exception while reading the document is printed and turned into a null result,
			// the same as a missing id or active attribute.
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(_link);
		
		boolean[] result = new boolean[2];
		result[0] = _isActive;
		result[1] = _isLinkValid;
		
		dest.writeBooleanArray(result);
	}
	
	public static final Parcelable.Creator<SCCallMeLink> CREATOR = new Parcelable.Creator<SCCallMeLink>() {

		@Override
		public SCCallMeLink createFromParcel(Parcel source) {
			return new SCCallMeLink(source);
		}

		@Override
		public SCCallMeLink[] newArray(int size) {
			return new SCCallMeLink[size];
		}

	};

	
}
