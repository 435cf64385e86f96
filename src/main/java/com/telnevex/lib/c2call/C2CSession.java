/*
 * Holds a session id, read by the Element constructor from the trimmed text of the first SessionId
 * descendant; it stays null otherwise.
 */
package com.telnevex.lib.c2call;

import com.belmevia.lib.xml.XmlExtra;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class C2CSession {
	
	/**
	 * sessionId
	 */
	protected String sessionId = null;

	/**
	 * Constructor C2CSession.
	 */
	public C2CSession(){
	}

	/**
	 * Constructor C2CSession.
	 * Create from DOM
	 */
	public C2CSession( Element user ){
		
		NodeList nl = user.getElementsByTagName("SessionId");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				sessionId = XmlExtra.getElementText(e).trim();
			}
		}
	}
	

	/**
	 * Method getSessioId returns the session id of this C2CSession object.
	 * @return String
	 */
	public String getSessioId() {
		// Null when built with the no-argument constructor or when no SessionId tag was found.
		return sessionId;
	}
}
