/*
 * Static helpers for reading and writing a W3C DOM tree. Lookups by tag name use
 * getElementsByTagName, which searches all descendants in document order. Lookups by the id
 * attribute walk element children recursively and check each element before its children. The text
 * helpers read only the first child node of an element, and writing text replaces all children. No
 * state is shared; every method works only on the nodes passed in.
 */
package com.telnevex.lib.upnp.util;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMUtil {

	/**
	 * Find the first sub element by name. The  first occurrence will be taken
	 * 
	 * @param e elements sub element is searched
	 * @param tag name of the sub element
	 * @return the text of the element or null
	 */
	public static String getTextByTagName(Element e, String tag) {
		String ret = null;
		// Matches descendants at any depth, never e itself; a null e throws a
		// NullPointerException.
		NodeList nl = e.getElementsByTagName(tag);
		if (nl != null && nl.getLength() > 0) {
			Element r = (Element) nl.item(0);
			// Only the first child node of the match is read (see getText), so a match whose first
			// child is a comment or an element yields null.
			ret = getText(r);
		}
		return ret;
	}

	/**
	 * Find the first sub element by name. The  first occurrence will be taken
	 * 
	 * @param e elements sub element is searched
	 * @param tag name of the sub element
	 * @return the sub element or null
	 */
	public static Element findElementByTagName(Element e, String tag) {
		Element el = null;
		
		NodeList nl = e.getElementsByTagName(tag);
		if (nl != null && nl.getLength() > 0) {
			el = (Element) nl.item(0);
		}
		return el;
	}
	
	

	/**
	 * Get all sub elements be tag-name in the given list 
	 * @param e
	 * @param elementList
	 * @param tag
	 */
	public static void findElementsByTagName(Element e, LinkedList<Element>elementList, String tag){
		Element el = null;
		NodeList nl = e.getElementsByTagName(tag);
		// Matches are appended in document order after whatever the list already holds; the list
		// is never cleared.
		for (int i = 0; nl != null && i < nl.getLength(); i++) {
			el = (Element) nl.item(i);
			elementList.add(el);
		}
	}

	/**
	 * Find the first matching sub-element by given id.  The  first occurrence
	 * will be taken
	 * 
	 * @param e elements sub element is searched
	 * @param id of the sub element
	 * @return the sub element found or null
	 */
	public static Element findElementById(Element e, String id) {
		if(e == null){
			return null;
		}
		String eid = e.getAttribute("id");
		// Preorder depth-first search: e itself wins before any child, and the first child subtree
		// holding a match returns at once.
		if (eid == null || !eid.equals(id)) {
			NodeList nl = e.getChildNodes();
			if (nl != null) {
				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						Element etmp = findElementById((Element) n, id);
						if (etmp != null) {
							e = etmp;
							return e;
						}
					}
				}
			}
			e = null;
		}
		return e;
	}
	

	/**
	 * Collect the element and all sub elements with the given id into the list.
	 * 
	 * @param e elements sub element is searched
	 * @param elementList list the matching elements are added to
	 * @param id of the sub element
	 */
	public static void findElementsById(Element e, LinkedList<Element>elementList, String id) {
		// Unlike findElementById, this rejects a null e and keeps descending below a match, so
		// nested elements with the same id are all collected, parents before children.
		String eid = e.getAttribute("id");
		if (eid != null && eid.equals(id)) {
			elementList.add(e);

		}
		NodeList nl = e.getChildNodes();
		if (nl != null) {
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					findElementsById((Element) n, elementList, id);
				}
			}
		}
	}
	


	/**
	 * Set the text for a dom element. An existing Text- Node will be removed.
	 * 
	 * @param e {@link Element} to add text
	 * @param text to be added to the element
	 */
	public static void setText(Element e, String text) {
		// remove any existing elements
		NodeList nl = e.getChildNodes();
		if (nl != null) {
			// Iterates backwards because the NodeList is live: removing index 0 first would shift
			// the rest and skip nodes.
			for (int i = nl.getLength() - 1; i >= 0; i--) {
				e.removeChild(nl.item(i));
			}
		}

		// All children were removed above, not only text nodes, so nested elements are lost too.
		Text t = e.getOwnerDocument().createTextNode(text);
		e.appendChild(t);
	}

	/**
	 * @param e
	 * @return the first text value in element  or <code>null</code>.
	 */
	public static String getText(Element e) {
		NodeList nl = e.getChildNodes();
		if (nl != null && nl.getLength() > 0) {
			Node tn = nl.item(0);
			// For mixed content such as text, then an element, then more text, only the first text
			// node is returned.
			if (tn.getNodeType() == Node.TEXT_NODE || tn.getNodeType() == Node.CDATA_SECTION_NODE) {
				String s = tn.getNodeValue();
				return s;
			}
		}
		return null;
	}

	/**
	 * Import a copy of the child into the parent's document and append it to the parent.
	 * 
	 * @param parent
	 * @param child
	 * @return true if the element was added, false on error
	 */
	public static boolean addElement(Element parent, Element child) {
		boolean ret = true;
		try {
			// importNode makes a deep copy owned by parent's document, so child may come from
			// another document and stays unchanged.
			Element item = (Element) parent.getOwnerDocument().importNode(child, true);
			parent.appendChild(item);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

}
