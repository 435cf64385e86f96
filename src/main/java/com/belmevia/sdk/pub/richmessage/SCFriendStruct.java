/*
 * Holds a friend record parsed from a URL. The host becomes userid, and the email, name and fbid
 * query parameters fill the other fields.
 */
package com.belmevia.sdk.pub.richmessage;

import android.net.Uri;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.util.Out;

public class SCFriendStruct {
	public String userid;
	public String email;
	public String name;
	public String fbid;
	
	@Override
	public String toString() {
		return "FriendStruct [userid=" + userid + ", email=" + email + ", name=" + name + ", fbid=" + fbid + "]";
	}

	public static SCFriendStruct create(String url, Out<Uri> outUri){
		Uri uri = null;
		SCFriendStruct s = null;
		try{			
			if(url != null){
				uri = Uri.parse(url);
				if(outUri != null)
					outUri.value = uri;
				if(uri != null){
					s = new SCFriendStruct();
					s.email= uri.getQueryParameter("email");
					s.name = uri.getQueryParameter("name");
					s.fbid = uri.getQueryParameter("fbid");
					s.userid = uri.getHost();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
	
	
	/**
	 * Falls back from name to email to userid, treating empty strings as missing, and returns null
	 * if all three are absent.
	 */
	public String getDisplayName(){
		String displayName = name;
		if(StringExtra.isNullOrEmpty(displayName))
			displayName = email;
		if(StringExtra.isNullOrEmpty(displayName))
			displayName = userid;
		return displayName;
	}
	
	
}
