package com.belmevia.lib.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helper class for dealing with XML objects.
 */
public class XmlExtra {
	/**
	 * Searches for the first child element with given name at any level, can include the children of this element. If
	 * the current element and its children do not contain any element with the given name, returns <code>null</code>.
	 * 
	 * @param element
	 *            the element, the search is performed in the subtree of this element.
	 * @param tagName
	 *            the name of the searched for element
	 * @return the subelement of the given element with given name or <code>null</code> if none was found
	 */
	public static Element getFirstChildByName(final Element element, final String tagName) {
		Element _element = element;
		String elementName = _element.getNodeName();
		// The element itself counts as a match; for example, searching an <a> element for "a"
		// returns that element, not a descendant.
		if (elementName == null || !elementName.equals(tagName)) {
			final NodeList matchingChildren = _element.getElementsByTagName(tagName);
			_element = (matchingChildren.getLength() > 0) ? (Element) matchingChildren.item(0) : null;
		}
		return _element;
	}

	/**
	 * Searches for the first child element with given name and the value of the given attribute. If this element does
	 * not match, it's subtree is searched. If there is no such element, returns <code>null</code>.
	 * 
	 * @param element
	 *            the element, the search is performed in the subtree of this element.
	 * @param tagName
	 *            the name of the searched for element
	 * @param attr
	 *            the name of the attribute to compare values with
	 * @param attrValue
	 *            the value the attr attribute of the searched for element must have
	 * @return the subelement of the given element with given name and given attribute value, or <code>null</code> if
	 *         none was found
	 */
	public static Element getFirstChildByNameAndAttr(final Element element, final String tagName, final String attr, final String attrValue) {
		Element _element = element;
		/* checking that the current element has the attribute */
		String elementName = _element.getTagName();
		// getAttribute returns "" for a missing attribute, so an attrValue of "" matches elements
		// that lack the attribute.
		if (elementName != null && elementName.equals(tagName)) {
			String curAttrValue = _element.getAttribute(attr);
			if (curAttrValue.equals(attrValue))
				return _element;
		}
		/* checking that some of the children possess the attribute */
		final NodeList matchingChildren = _element.getElementsByTagName(tagName);
		// Descendants are checked in document order and the first match wins; the element itself
		// was already tested above.
		if (matchingChildren.getLength() == 0)
			_element = null;
		else {
			/* searching for the required children */
			_element = null;
			for (int i = 0; i < matchingChildren.getLength(); i++) {
				final Node curNode = matchingChildren.item(i);
				if (curNode.getNodeType() == Node.ELEMENT_NODE) {
					Element curElement = (Element) curNode;
					String curAttrValue = curElement.getAttribute(attr);
					if (curAttrValue.equals(attrValue)) {
						_element = curElement;
						break;
					}
				}
			}
		}
		return _element;
	}

	/**
	 * Searches for the first child element with given name at any level or for the current element it self, and returns
	 * its text value. This function is very helpful when only the value of some element is used as string. In this
	 * case, there is no need, to invent some variable names just to immediately call
	 * {@link #getElementText(Element element)} and discard the intermediate variable.
	 * 
	 * @param parent
	 *            - the element, which subtree is searched
	 * @param childName
	 *            - the name of the element, which text value is called
	 * @return - the string, which is returned by
	 *         <code>XmlExtra.getElementText(XmlExtra.getFirstChildByName(parent, childName))</code> or null if one of
	 *         the subfunctions return null.
	 */
	public static String getElementTextOfChild(final Element parent, final String childName) {
		Element child = XmlExtra.getFirstChildByName(parent, childName);
		return (child == null) ? null : getElementText(child);
	}

	/**
	 * Searches for some element in the subtree of parent and returns its text value.
	 * 
	 * @param parent
	 *            the element whose subtree is searched
	 * @param childName
	 *            the name of the searched for element
	 * @param attr
	 *            the name of the attribute to compare values with
	 * @param attrValue
	 *            the value the attr attribute of the searched for element must have
	 * @return the text value of the first matching element if such exists, otherwise null
	 */
	public static String getElementTextOfChild(final Element parent, final String childName, final String attr, final String attrValue) {
		// Unlike the two-argument overload, the parent itself is never tested, only its
		// descendants.
		NodeList elements = parent.getElementsByTagName(childName);
		for (int i = 0; i < elements.getLength(); i++) {
			final Node curNode = elements.item(i);
			if (curNode.getNodeType() == Node.ELEMENT_NODE) {
				Element curElement = (Element) curNode;
				String curAttrValue = curElement.getAttribute(attr);
				if (curAttrValue.equals(attrValue)) {
					return getElementText(curElement);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the element string value. If the element does not contain exactly one text node, returns
	 * <code>null</code>.
	 * 
	 * @param element
	 *            the element which value should be returned
	 * @return the text value of the element or null
	 */
	public static String getElementText(final Element element) {
		/* first asking for the number of children */
		String s = null;
		NodeList children = element.getChildNodes();
		// Mixed content, comments, or a value split into several text or CDATA nodes yields null
		// even when text is present; a CDATA section alone is not TEXT_NODE and also yields null.
		if (children.getLength() == 1) {
			Node firstChild = children.item(0);
			if (firstChild.getNodeType() == Node.TEXT_NODE) {
				s = firstChild.getNodeValue();
			}
		}
		return s;
	}

	/**
	 * <p>
	 * Parses the string as XML document and returns its DOM representation. External entities are not loaded.
	 * </p>
	 * <p>
	 * If the parser cannot be created or the xml parsing fails, the exception is simply re-thrown. It is left to the
	 * caller of the function to process the cases when the XML cannot be parsed.
	 * </p>
	 * 
	 * @param xml
	 *            - the XML string
	 * @return a representation of the string as a DOM tree
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseString(final String xml) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// external entities and DTDs resolve to empty content
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = builder.parse(new InputSource(new StringReader(xml)));
		return doc;
	}

	/**
	 * <p>
	 * Converts a XML document into a string.
	 * </p>
	 * <p>
	 * Currently only the root element of the document is printed. It is ok for most of xml parsing practice, because
	 * XML is not allowed to have multiple root elements.
	 * </p>
	 * 
	 * @param doc
	 *            - the document to print
	 * @return the root element of the document as a string, or "null" if there is none. The document header
	 *         <i>&lt;?xml ... ?></i> and all other contents of the document are ignored.
	 */
	public static String docToString(final Document doc) {
		// Only the root element is printed, so comments, processing instructions and the
		// declaration are dropped.
		return (doc == null || doc.getDocumentElement() == null) ? "null" : nodeToString(doc.getDocumentElement());
	}

	/**
	 * This method generates a Map from the direct children of <code>parent</code> named
	 * <code>compoundElemntName</code>, each containing child elements with names equal to the strings
	 * <code>keyName</code> and <code>valueName</code>. Pairs whose key or value text is null or empty are skipped.
	 * 
	 * @param parent
	 *            - the element in which some compound maps are contained
	 * @param compoundElemntName
	 *            - the name of the compound elements that contain the key and value elements
	 * @param keyName
	 *            - the desired name of key element
	 * @param valueName
	 *            - the desired name of value element
	 * @return the map with the key values taken from the key elements and the corresponding values taken from the
	 *         value elements, or null if some of the arguments are null/empty strings
	 */
	public static Map<String, String> getMapOfKeyValueElments(final Element parent, final String compoundElemntName, final String keyName, final String valueName) {
		Map<String, String> map;
		// Invalid arguments give null rather than an empty map, so callers must check for null.
		if (parent == null || StringExtra.isNullOrEmpty(compoundElemntName) || StringExtra.isNullOrEmpty(keyName) || StringExtra.isNullOrEmpty(valueName)) {
			map = null;
		} else {
			// TreeMap orders keys alphabetically; a repeated key keeps the value of the last
			// compound element.
			map = new TreeMap<String, String>();
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node curChild = nodes.item(i);
				if (curChild.getNodeType() == Node.ELEMENT_NODE) {
					Element curElement = (Element) curChild;
					boolean isCompoundElement = curElement.getNodeName().equals(compoundElemntName);
					if (isCompoundElement) {
						// Lookup goes through getFirstChildByName, which searches any depth, so a
						// key element nested deeper inside the compound element is also found.
						String key = getElementTextOfChild(curElement, keyName);
						String value = getElementTextOfChild(curElement, valueName);
						if (!StringExtra.isNullOrEmpty(key) && !StringExtra.isNullOrEmpty(value)) {
							map.put(key, value);
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * Returns the node and its subtree as a string. Text nodes are printed as their value, a document node is
	 * prefixed with an XML declaration.
	 * 
	 * @param root
	 *            root node
	 * @return subtree of the xml objects rooted at root, or null if printing fails
	 */
	public static String nodeToString(final Node root) {
		try {
			StringBuilder result = new StringBuilder();

			// Only TEXT_NODE is special-cased; comments and CDATA fall into the element branch and
			// print as tags named after their node name, such as #comment.
			if (root.getNodeType() == Node.TEXT_NODE)
				result.append(escape(root.getNodeValue()));
			else {
				if (root.getNodeType() != Node.DOCUMENT_NODE) {
					StringBuffer attrs = new StringBuffer();
					// Each attribute is followed by a trailing space and the tag name by another,
					// so <a x="1"> prints as <a  x="1" >; output parses the same but string
					// comparisons with other serializers fail.
					for (int i = 0; root.getAttributes() != null && i < root.getAttributes().getLength(); i++) {
						String attrName = root.getAttributes().item(i).getNodeName();
						String attrValue = root.getAttributes().item(i).getNodeValue();
						attrs.append(" ").append(attrName).append("=\"").append(escape(attrValue)).append("\" ");
					}
					String nodeName = root.getNodeName();
					result.append("<").append(nodeName).append(" ").append(attrs).append(">");
				} else {
					// The declaration names UTF-8 regardless of how the result is later encoded;
					// callers writing bytes must use UTF-8 to stay consistent.
					result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				}
				NodeList nodes = root.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					result.append(nodeToString(node));
				}
				if (root.getNodeType() != Node.DOCUMENT_NODE)
					result.append("</").append(root.getNodeName()).append(">");
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/* escapes markup characters in text and attribute values */
	private static String escape(final String value) {
		if (value == null)
			return null;
		// The ampersand must be replaced first, otherwise the & in the entities added afterwards
		// would be escaped again; for example "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
