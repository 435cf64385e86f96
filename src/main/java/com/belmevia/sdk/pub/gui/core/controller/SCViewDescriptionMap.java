package com.belmevia.sdk.pub.gui.core.controller;

import java.util.TreeMap;

/**
 * This class is just a type definition for a map of view descriptions.
 * 
 */
public class SCViewDescriptionMap extends TreeMap<Integer, SCViewDescription> {

	/**
	 * Maps integer keys to view descriptions, kept in sorted key order.
	 */
	private static final long serialVersionUID = -6713222717407444382L;

}
