/*
 * Wraps one DOM element and its owning document, offering text and attribute access to descendant
 * elements by tag name. Strings are parsed by a single static DocumentBuilder that is created
 * lazily and guarded by the class lock. The getters search descendants at any depth and take the
 * first match in document order. Setters update that match in place or append a new direct child
 * of the root. Sub-elements are returned as deep copies in fresh documents, and appendChild
 * imports a foreign element before attaching it.
 */
package com.belmevia.lib.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLObject {

	protected Document document;
	/**
	 * The parsing constructor sets this to the document root, while the two-argument constructor
	 * may set it to any element of that document.
	 */
	protected Element xmlobj;
	/**
	 * One shared parser for all instances; DocumentBuilder is not thread-safe, so set-up and
	 * parsing are serialised on the class lock.
	 */
	protected static DocumentBuilder builder = null;

	public XMLObject(String xmlstring) throws ParserConfigurationException,
			SAXException, IOException {
		// Both creating the builder and parsing with it run under the lock, so two threads never
		// parse concurrently.
		synchronized (XMLObject.class) {
			if (builder == null) {
				builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				// external entities and DTDs resolve to empty content
				builder.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						// An empty source in place of null makes the parser read nothing for a DTD
						// or external entity instead of loading its systemId.
						return new InputSource(new StringReader(""));
					}
				});
			}

			// The string is encoded to UTF-8 bytes, which the parser then decodes.
			document = builder.parse(new ByteArrayInputStream(xmlstring
					.getBytes("UTF-8")));
		}
		xmlobj = document.getDocumentElement();
	}

	/**
	 * Does no parsing, so the caller must pass an element that belongs to doc, as the
	 * importNode-based methods below do.
	 */
	public XMLObject(Document doc, Element xmlobj) {
		this.document = doc;
		this.xmlobj = xmlobj;
	}

	public String toString() {
		String s;
		try {
			// XmlExtra prints only the document's root element; if it throws, the trace is printed
			// and the Element's own toString is used.
			s = XmlExtra.docToString(document);
		} catch (Exception e) {
			e.printStackTrace();
			s = xmlobj.toString();
		}
		return s;
	}

	public String getAttribute(String name) {
		return xmlobj.getAttribute(name);
	}

	public void setAttribute(String name, String value) {
		xmlobj.setAttribute(name, value);
	}

	public String getAttributeFromElement(String attrName, String elemName) {
		// getElementsByTagName matches descendants at any depth in document order, never the root
		// itself.
		NodeList elemList = xmlobj.getElementsByTagName(elemName);

		for (int i = 0; i < elemList.getLength(); i++) {
			Element ele = (Element) elemList.item(i);
			if (ele != null) {
				String attribute = ele.getAttribute(attrName);
				// Returns at the first match, and DOM gives "" for a missing attribute, so null
				// means no element with that tag exists.
				return attribute;
			}
		}
		return null;

	}

	public String getAttributeForElementAndAttribute(String tagname,
			String attrnameb, String attrvalueb, String attrnamea) {
		NodeList nl = xmlobj.getElementsByTagName(tagname);
		for (int i = 0; i < nl.getLength(); i++) {
			NamedNodeMap attributes = nl.item(i).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				String attrv = attributes.getNamedItem(attrnameb)
						.getFirstChild().getNodeValue();
				if (attrv.equals(attrvalueb)) {
					String attribute = attributes.getNamedItem(attrnamea)
							.getFirstChild().getNodeValue();
					return attribute;
				}
			}
		}
		// Reached when no element carries attrnameb with the text attrvalueb.
		return null;
	}

	public String getElementString(String name) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		// With <VPSent>5</VPSent> this gives "5". A missing element gives "", and an element with
		// no children gives its node value, which DOM defines as null.
		if (nl.getLength() == 0)
			return "";
		else if (nl.item(0).getFirstChild() == null)
			return nl.item(0).getNodeValue();
		else
			return nl.item(0).getFirstChild().getNodeValue();
	}

	public void setElementString(String name, String value) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		// Only the first match is changed. Otherwise a new element is appended directly under the
		// root, so setElementString("VResW", "640") on <VStat/> yields
		// <VStat><VResW>640</VResW></VStat>.
		if (nl.getLength() != 0) {
			Element e = (Element) nl.item(0);
			// An empty element such as <VPSent/> gets a new text child.
			if (e.getFirstChild() == null)
				e.appendChild(document.createTextNode(value));
			else
				e.getFirstChild().setNodeValue(value);
		} else {
			Element e = document.createElement(name);
			e.appendChild(document.createTextNode(value));
			xmlobj.appendChild(e);
		}
	}

	public String getElementStringForAttribute(String name,
			String attributeName, String attributeValue) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// DOM returns "" for a missing attribute, so an attributeValue of "" also matches
			// elements that lack the attribute.
			if (e.getAttribute(attributeName) != null
					&& e.getAttribute(attributeName).equals(attributeValue)) {
				if (e.getFirstChild() == null)
					return e.getNodeValue();
				else
					return e.getFirstChild().getNodeValue();
			}
		}
		return "";
	}

	public void setElementStringForAttribute(String name, String value,
			String attributeName, String attributeValue) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (e.getAttribute(attributeName) != null
					&& e.getAttribute(attributeName).equals(attributeValue)) {
				if (e.getFirstChild() == null)
					e.appendChild(document.createTextNode(value));
				else
					e.getFirstChild().setNodeValue(value);
				return;
			}
		}
		// With no match, the new element is created with both its text and the attribute and then
		// appended under the root.
		Element e = document.createElement(name);
		e.appendChild(document.createTextNode(value));
		e.setAttribute(attributeName, attributeValue);
		xmlobj.appendChild(e);
	}

	public void removeElementForAttribute(String name, String attributeName,
			String attributeValue) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (e.getAttribute(attributeName) != null
					&& e.getAttribute(attributeName).equals(attributeValue)) {
				// The removal goes through the root, so the match must be a direct child of it;
				// DOM throws NOT_FOUND_ERR for a deeper node.
				xmlobj.removeChild(e);
				return;
			}
		}
	}

	public Element getXmlobj() {
		// Returns the live element, so changes made through it alter this object's tree.
		return xmlobj;
	}

	public XMLObject[] getElementsForName(String name) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		// The array is sized to the match count and is empty when nothing matches.
		XMLObject[] list = new XMLObject[nl.getLength()];
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			Document newdoc = builder.newDocument();
			// importNode with deep=true copies the whole subtree, and each result gets its own
			// document, so edits never flow back here.
			Element e1 = (Element) newdoc.importNode(e, true);
			newdoc.appendChild(e1);
			list[i] = new XMLObject(newdoc, e1);
		}
		return list;
	}

	public XMLObject getElementForName(String name) {
		NodeList nl = xmlobj.getElementsByTagName(name);
		if (nl.getLength() == 0)
			return null;
		else {
			Document newdoc = builder.newDocument();
			// The first match is copied the same way, and null is returned when there is none.
			Element e = (Element) newdoc.importNode(nl.item(0), true);
			newdoc.appendChild(e);
			return new XMLObject(newdoc, e);
		}
	}

	public void appendChild(XMLObject obj) {
		// A node from the same document is moved, because DOM appendChild detaches it from its
		// current parent. A node from another document is deep-copied first, since DOM rejects
		// such a node with WRONG_DOCUMENT_ERR.
		if (obj.getXmlobj().getOwnerDocument().equals(document)) {
			xmlobj.appendChild(obj.getXmlobj());
		} else {
			Node n = document.importNode(obj.getXmlobj(), true);
			xmlobj.appendChild(n);
		}
	}

}
