/*
 * Parses a server's XML reply and exposes the status code, comment and name/value Info pairs found
 * under its APIResponse element, plus an indented dump of the whole document. The string
 * constructor builds the parser and then parses at once. All parse failures are printed and
 * swallowed, leaving defaults in place instead of throwing.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlResponse {
	private DocumentBuilder builder = null; 
	private Document document = null;
	private Map<String, String> attributes;

	/**
	 * Stays -1 until an APIResponse element is found, then becomes 0 if StatusCode is missing or
	 * not a number.
	 */
	private int statusCode = -1;
	private String comment;
	
	
	/**
	 * If the builder can't be created it stays null, and the later parse fails inside its own try,
	 * leaving every getter at its default.
	 */
	public XmlResponse(){
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities in server responses
			try{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(Exception ex){
				// parser does not support these features
			}
			builder = factory.newDocumentBuilder();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public XmlResponse(String response){
		this();
		parse(response);
	}
	
		
	private Document parse(String xml){
		try {
			document = builder.parse(new InputSource(new StringReader(xml)));
			if(document == null)
				assert false;
			else {
				// Reset before reading, so the values reflect only this document.
				attributes = new TreeMap<String, String>();
				statusCode = -1;
				comment = null;
				// Looked up from the root through XmlUtils. When it is absent, the status stays -1
				// and the comment stays null.
				final Element parent = XmlUtils.findElement(document.getDocumentElement(), "APIResponse");
				if(parent != null){
					parseInfos(parent);
					statusCode = parseStatusCode(parent);
					comment = XmlUtils.getElementText(parent, "Comment");
				}
			}
		}
		catch (Exception ex){
			// After a failure, attributes may still be null, and getInfo treats that as no
			// entries.
			System.out.println("Error parsing xml: " + xml);
			ex.printStackTrace();
			return null;
		}
		
		return document;
	}

	private void parseInfos(Element element) {
		if(element == null)
			return;

		try{
			// getElementsByTagName searches all descendants, so nested Info elements are collected
			// too.
			final NodeList nl = element.getElementsByTagName("Info");
			for(int i = 0; i < nl.getLength(); ++i){
				final Node n = nl.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					final Element e = (Element)n;
					final String name = XmlUtils.getElementText(e, "name");
					final String value = XmlUtils.getElementText(e, "value");
					// A repeated name keeps its last value.
					attributes.put(name, value);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an unknown name, and for every name before a successful parse.
	 */
	public final String getInfo(String name){
		return attributes == null ? null : attributes.get(name);
	}
	
	public final String getComment() {
		return comment;
	}

	public final int getStatusCode(){
		return statusCode;
	}

	/**
	 * The parsed answer as indented XML, for logs; null when nothing could be parsed.
	 */
	public final String format(){
		if(document == null)
			return null;
		try{
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Two spaces per level, set through a processor-specific key that other processors may
			// ignore.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			final StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	private static int parseStatusCode(Element element) {
		int result = 0;
		if(element == null)
			return result;
		try{
			final String t = XmlUtils.getElementText(element, "StatusCode");
			if(!StringUtils.isEmpty(t)){
				result = Integer.parseInt(t);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		return result;
	}

}
