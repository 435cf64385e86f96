/*
 * Each field takes the same-named JSON key of one search result and stays null when that key is
 * absent; there are no setters, so only reflection can fill them.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

import java.util.List;

/**
 * One place of a Places search answer; SimplePlace.create() copies it.
 */
public class Results {
	private Geometry geometry;
	private String icon;
	private String id;
	private String name;
	private String reference;
	private List<String> types;
	private String vicinity;

	public Geometry getGeometry() {
		return geometry;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public List<String> getTypes() {
		return types;
	}

	public String getVicinity() {
		return vicinity;
	}
}
