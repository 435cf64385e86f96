/*
 * Maps stored integers to sort orders. fromValue scans all constants and returns None for an
 * unknown value such as 7.
 */
package com.belmevia.sdk.lib.common;

public enum SortOrder {
	None(-1), FirstSecond(0), SecondFirst(1), SecondCommaFirst(2) ;
	
	private int value;
	
	public static SortOrder fromValue(int value){
		for(SortOrder it : SortOrder.values()){
			if(it.value == value){
				return it;
			}
		}
		return SortOrder.None;
	}
	
	SortOrder(int value){
		this.value = value;
	}
	

}
