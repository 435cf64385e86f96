/*
 * Builds a SortableContact from the child element texts of a FriendInfo element. A null element or
 * one with a different name gives null.
 */
package com.belmevia.sdk.lib.xml;

import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.util.XmlUtils;

import org.w3c.dom.Element;

public class FriendInfoParser {
	public static SortableContact parseFriendInfo(final Element e){
		SortableContact contact = null;
		
		// Matching is by exact node name, so an element with a namespace prefix is rejected.
		if (e != null && e.getNodeName().equals("FriendInfo")) {
			String uuid 		= XmlUtils.getElementText(e, "UserID");
			String firstName 	= XmlUtils.getElementText(e, "FirstName");
			String lastName 	= XmlUtils.getElementText(e, "LastName");
			String mail 		= XmlUtils.getElementText(e, "Email");
			String msg 			= XmlUtils.getElementText(e, "Msg");
			contact = new SortableContact(uuid, firstName, lastName, mail, msg);			
		} else {
			assert(false);
		}
		
		return contact;
	}
}
