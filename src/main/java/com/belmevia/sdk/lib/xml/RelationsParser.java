/*
 * Returns null for empty data, unparsable XML or a root element other than EventSet. Otherwise it
 * walks every Event element, keeps those whose eventType is GENERATEDRELATION, and reads the value
 * of their uid parameter.
 */
package com.belmevia.sdk.lib.xml;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collects the user ids of the GENERATEDRELATION events of an EventSet document.
 */
public final class RelationsParser {
	public static Set<String> parseUserIdList(final String data) {
		if(StringUtils.isEmpty(data))
			return null;
		
		Document doc;
		try {
			doc = XmlUtils.parseXml(data);
			if(doc == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// The HashSet drops duplicate uids and does not keep document order.
		Set<String> list = new HashSet<String>();
		
		Element root		= doc.getDocumentElement();
		String tag 			= root.getTagName();
		if (!tag.equals("EventSet")) {
			return null;
		}

		// getElementsByTagName searches all descendants, not just direct children of the root.
		NodeList eventList	= root.getElementsByTagName("Event");
		for (int i = 0; i < eventList.getLength(); i++) {
			Node n = eventList.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) n;
				String eventName = e.getAttribute("eventType");
				if (eventName.equals("GENERATEDRELATION")) {
					// Events without a matching Parameter name="uid" element or its value are
					// logged and skipped.
					Element name = XmlUtils.findElementByAttribute(e, "Parameter", "name", "uid");
					String uuid = name == null ? null : XmlUtils.getElementText(name, "value");
					if (uuid != null) {
						list.add(uuid);
					} else {
						Ln.d("error", "- - -RelationsConverter::toUserIdList() - Invalid EventType");
					}
				}
			}
		}
		
		// An EventSet with no matching events gives an empty set, not null.
		return list; 
	}
}
