/*
 * Maps number categories to a text label and a one-byte id, with None as the fallback for unknown
 * input.
 */
package com.belmevia.sdk.lib.country;

public enum NumberType {
	
	
	None(null, -1),
	Fix("FIX", 0),
	Mob("MOB", 1),
	Ip("IP", 2),
	Xpr("XPR", 3);
	
	private byte typeId;
	private String label;

	public static NumberType fromLabel(final String label){
		for(NumberType type : values()){
			// None is skipped because its null label would make equalsIgnoreCase throw.
			if(type == None)
				continue;
			
			if(type.label.equalsIgnoreCase(label))
				return type;
		}
		
		return None;
	}
	
	public static NumberType fromTypeId(int typeId){
		for(NumberType type : values()){
			if(type == None)
				continue;
			
			// The argument is cut to a byte first, so 256 becomes 0 and returns Fix.
			if(type.typeId == (byte)typeId)
				return type;
		}
		
		return None;
	}
	
	NumberType(final String label, int typeId){
		this.typeId = (byte)typeId;
		this.label = label;
	}
	
	public final byte getTypeId(){
		return this.typeId;
	}
}
