/*
 * Names the three kinds of board list item, each with a fixed code (Text 1, Call 2, Rich 3) that
 * value() returns; the factory's create method takes one and the base controller keeps it.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

public enum BoardListItemType {
	Text(1),
	Call(2),
	Rich(3);
		
	// -----------------------------------------------------
	//
	// Data
	//
	// -----------------------------------------------------

	private int _value;
	
	// -----------------------------------------------------
	//
	// Getter/Setter
	//
	// -----------------------------------------------------
	
	public final int value(){
		return _value;
	}
	
	// -----------------------------------------------------
	//
	// Construction
	//
	// -----------------------------------------------------

	BoardListItemType(int value){
		_value = value;
	}

}
