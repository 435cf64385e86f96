/*
 * Enumerates offer categories, each carrying a string value that fromValue matches exactly and
 * case-sensitively. None and NonFree carry null, so a lookup never returns NonFree.
 */
package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.lib.xml.StringExtra;

/**
 * Enum that describes different offer types.
 * 
 */
public enum OfferType {
	None(null),
	
	Free("free"), 
	Download("download"), 
	Video("video"), 
	Survey("survey"), 
	
	NonFree(null),
	
	Registration("registration"),
	Sale("shopping"), 
	
	Mobile("mobile"),
	Game("game"),
	
	TopOffer("topoffer"), 
	Other("");
	
	private static OfferType[] VALUES = OfferType.values();
	
	public final String getValue() {
		return this.value;
	}
	
	public static OfferType otherWithValue(final String value) {
		OfferType type = OfferType.Other; // Note: The value member is no final and can be overidden!
		// Other is one shared constant, so this value replaces the one every earlier holder of
		// Other sees, and a later fromValue with the same string returns Other.
		type.value = value;
		return type;
	}
	
	public static OfferType fromValue(final String name) {
		
		if(!StringExtra.isNullOrEmpty(name)){
			for(OfferType t : VALUES) {
				if(name.equals(t.value)) {
					return t;
				}
			}
			return OfferType.None;
		}
		return OfferType.None;
	}
	
	private OfferType(final String value) {
		this.value = value;
	}

	private String value;
}
