package com.belmevia.sdk.lib.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import com.belmevia.sdk.lib.connectivity.StringOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtils {
	
	public static String toXml(Object object) { 
    	String res = null;
    	
		try {
			// Indent 0 gives compact output with a UTF-8 XML declaration; null is returned when
			// serialization fails.
			final Format format = new Format(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
  			Serializer serializer = new Persister(format);
  			StringOutputStream out = new StringOutputStream();
			serializer.write(object, out);
			res = out.toString();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
    }		

    /**
     * The element itself counts as a match; otherwise the first descendant in document order with
     * the tag, or null.
     */
    public static Element findElement(Element e, String tagname) {
		Element res = e;
		
		//if the element we are looking for is the current element, then this is it:
		String sTagName = e.getNodeName();
		if(sTagName != null && sTagName.equals(tagname)) {			
			return res;
		}
		
		NodeList nodes = e.getElementsByTagName(tagname);
		Element elem = null;
		if( nodes.getLength() > 0 ) {
			elem = (Element)nodes.item(0);
		}
		else {
			elem = null;
		}
			
		return elem;
	}	

	// Try to get first element with the given description -->
	public static Element findElementByAttribute(Element e, String tagname , String attrName , String attrValue){

		//if the element we are looking for is the current element, then this is it:
		String sTagName = e.getTagName();
		// The element itself matches only if its tag and attribute value both fit; a missing
		// attribute compares as the empty string.
		if(sTagName != null && sTagName.equals(tagname) && e.getAttribute(attrName).equals(attrValue)){			
			return e ;
		}

		NodeList nodes = e.getElementsByTagName(tagname);

		if(nodes.getLength() == 0)
			return null ;

		// Search for first element with the attribute we are looking for.
		for(int i = 0 ; i < nodes.getLength() ; ++i){
			Node node = nodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element it = (Element)node ;

				if(it.getAttribute(attrName).equals(attrValue))
					return it ;
			}
		}

		// Not found.
		return null;
	}
	
	public static String getElementText(Element e, String childtag)
	{
		Element elem = findElement(e, childtag);
		if( elem == null )
			return null;		

		return getNodeText(elem);
	}	
	
	/**
	 * Null when there are no children or the single child is not text; with several children, only
	 * text nodes are joined, which may give an empty string.
	 */
	public static String getNodeText(Element e)
	{
		Node nd;
		String ret;
		NodeList nl = e.getChildNodes();
		if (nl.getLength() == 0)
			return null;
		if (nl.getLength() == 1) {
			nd = nl.item(0);
			if (nd.getNodeType() == Node.TEXT_NODE)
				ret = nd.getNodeValue();
			else
				ret = null;
		} else { // Multiple nodes: concatenate the text nodes.
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ; i < nl.getLength() ; ++i)
			{
				nd = nl.item(i);
				if (nd.getNodeType() == Node.TEXT_NODE)
					sb.append(nd.getNodeValue());
			}
			ret = sb.toString();
		}
		return ret;
		
	}	
	
	/**
	 * Null input gives null; malformed XML throws SAXException.
	 */
	public static Document parseXml(String data) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		if (data == null)
			return null;
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed data.
		try {
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException ex) {
			// The platform parser does not support these features.
		}
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		InputSource is = new InputSource( new StringReader( data ) );
		Document doc = builder.parse(is);
		return doc;
	}	
}
