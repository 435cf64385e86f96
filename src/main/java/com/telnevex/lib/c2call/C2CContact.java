/*
 * Builds a contact from its XML element by handing the element to C2CFriend's constructor, so it
 * parses exactly like a friend and adds no fields of its own.
 */
package com.telnevex.lib.c2call;

import org.w3c.dom.Element;

/**
 * An address book entry of the user (a C2CallContact element): the same fields as a friend
 * (Userid, Name, Firstname, Street, ZipCode, City, Country, EMail, Phone by numberType).
 */
public class C2CContact extends C2CFriend {

	public C2CContact( Element contact ){
		super(contact);
	}
}
