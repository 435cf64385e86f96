/*
 * Holds one user's profile, set through setters or read from a DOM element. The Element
 * constructor takes the trimmed text of the first descendant for each single-valued tag, collects
 * all Phone elements into a type-to-number map, and derives registered and online from tag text
 * and presence. getDisplayName and getPhone build their results from these fields.
 */
package com.telnevex.lib.c2call;

import com.belmevia.lib.xml.XmlExtra;

import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class C2CUser {

	/**
	 * Field userid stores the userid.
	 */
	protected String userid = null;

	/**
	 * Field name stores the name.
	 */
	protected String name = null;

	/**
	 * Field firstName stores the first name.
	 */
	protected String firstName = null;

	/**
	 * Field email stores the email.
	 */
	protected String email = null;

	/**
	 * Only the Element constructor sets this, and only to true; there is no setter, so users built
	 * otherwise stay unregistered.
	 */
	protected boolean registered = false;
	
	/**
	 * Field online stores the online state.
	 */
	protected boolean online = true;

	protected TreeMap<String, String> numbers;
	
	/**
	 * Field imageUrl the image url if non null.
	 */
	protected String imageUrl = null;
	

	public C2CUser(){
		numbers = new TreeMap<String, String>();
	}
	
	/**
	 * Constructor C2CUser.
	 * Create from DOM
	 */
	public C2CUser( Element user ){
		
		numbers = new TreeMap<String, String>();

		// Each tag lookup searches all descendants and reads only the first match, because the
		// loop runs once for item(0); a missing tag leaves the field null.
		NodeList nl = user.getElementsByTagName("Userid");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				userid = XmlExtra.getElementText(e).trim();
			}
		}
		
		nl = user.getElementsByTagName("Name");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				name = XmlExtra.getElementText(e).trim();
			}
		}
		nl = user.getElementsByTagName("Firstname");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				firstName = XmlExtra.getElementText(e).trim();
			}
		}
		
		nl = user.getElementsByTagName("EMail");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				email = XmlExtra.getElementText(e).trim();
			}
		}

		// Only the first Registered element's text counts, and only true in any case sets the
		// flag; other text leaves it false.
		nl = user.getElementsByTagName("Registered");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0;i<1;i++ ){
				Element e = (Element)nl.item(i);
				String reg = XmlExtra.getElementText(e).trim();
				if (reg != null && reg.equalsIgnoreCase("true")) {
					registered = true;
				}
			}
		}
		

		// All Phone elements are read; the numberType attribute is the key, empty when absent, and
		// a repeated type keeps the last number read.
		nl = user.getElementsByTagName("Phone");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0;i<nl.getLength();i++ ){
				Element e = (Element)nl.item(i);
				String numberType = e.getAttribute("numberType");
				String number = XmlExtra.getElementText(e).trim();
				numbers.put(numberType, number);
			}
		}
		
		nl = user.getElementsByTagName("ImageSmall");
		if( nl != null &&0 < nl.getLength() ){
			for( int i=0 ; i<1 ; i++ ){
				Element e = (Element)nl.item(i);
				imageUrl = XmlExtra.getElementText(e).trim();
			}
		}
		
		// The tag's presence alone sets online, whatever its text; its absence sets false,
		// replacing the field default of true.
		nl = user.getElementsByTagName("Online");
		if( nl != null && 0 < nl.getLength() ){
			online = true;
		} else {
			online = false;
		}
	}
	

	/**
	 * Method getUserid returns the userid of this C2CUser object.
	 * @return String
	 */
	public String getUserid() {
		return userid;
	}
	/**
	 * Method setUserid sets the userid of this C2CUser object.
	 * @param userid String
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * Method getName returns the name of this C2CUser object.
	 * @return String
	 */
	public String getName() {
		return name;
	}
	/**
	 * Method setName sets the name of this C2CUser object.
	 * @param name String.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Method getFirstName returns the firstName of this C2CUser object.
	 * @return String
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * Method setFirstName sets the firstName of this C2CUser object.
	 * @param firstName String
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	/**
	 * Method isOnline returns the online of this C2CUser object.
	 * @return boolean
	 */
	public boolean isOnline() {
		return online;
	}
	/**
	 * Method setOnline sets the online of this C2CUser object.
	 * @param online boolean
	 */
	public void setOnline(boolean online) {
		this.online = online;
	}
	/**
	 * Method getImageUrl returns the imageUrl of this C2CUser object.
	 * @return String
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * Method setImageUrl sets the imageUrl of this C2CUser object.
	 * @param imageUrl String.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Method getEmail returns the email of this C2CUser object.
	 * @return String
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * Method setEmail sets the email of this C2CUser object.
	 * @param email String.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Method getDisplayName returns the displayName of this C2CUser object.
	 * @return String
	 */
	public String getDisplayName() {
		// Email is the result when there is no name. With a name, a first name goes in front with
		// one space; without one, the email is appended in parentheses, e.g. name Doe and email e
		// give "Doe (e)".
		String dname = getEmail();
		if (getName() != null){
			dname = getName();
			if (getFirstName() != null){
				dname = getFirstName() + ' ' + dname;
			} else {
				dname += " (" + getEmail() + ")";
			}
		}
		return dname;
	}
	
	/**
	 * Method getPhone returns the phone number of the given type of this C2CUser object.
	 * @param numberType String
	 * @return String
	 */
	public String getPhone(String numberType) {
		// Missing types give null; a null type throws NullPointerException from the TreeMap.
		return numbers.get(numberType);
	}

	/**
	 * Method hasPhone returns true if the user has at least one phone number.
	 * @return boolean
	 */
	public boolean hasPhone() {
		return numbers.size() > 0;
	}

	/**
	 * Method isRegistered returns true if the user is registered.
	 * @return boolean
	 */
	public boolean isRegistered() {
		return registered;
	}
}
