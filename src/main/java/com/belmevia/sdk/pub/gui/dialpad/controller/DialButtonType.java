/*
 * Lists the buttons a dial pad can have and maps each one to the text it stands for. Digits map to
 * their own character, "+" to the plus sign, and the action buttons to short labels. Also converts
 * an int digit to its button type and tells digit buttons apart from the others.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

/**
 * Holds all the valid dial button types
 *
 */
public enum DialButtonType {
	None,
	Button0,
	Button1,
	Button2,
	Button3,
	Button4,
	Button5,
	Button6,
	Button7,
	Button8,
	Button9,
	ButtonAddSign,
	ButtonDelete,
	ButtonHistory,
	ButtonCall,
	ButtonAssist;
	
	/**
	 * Digit buttons return the single character that is appended to the number. None falls to the
	 * default case and returns null.
	 */
	final public String toString() {
		switch (this) {
		case Button0: return "0";
		case Button1: return "1";
		case Button2: return "2";
		case Button3: return "3";
		case Button4: return "4";
		case Button5: return "5";
		case Button6: return "6";
		case Button7: return "7";
		case Button8: return "8";
		case Button9: return "9";
		case ButtonAddSign: return "+";
		case ButtonDelete: return "delete";
		case ButtonHistory: return "clear";
		case ButtonCall: return "call";		
		case ButtonAssist: return "history";
		default: return null;
		}
	}
	
	/**
	 * Any value outside 0 to 9 yields None rather than null, so callers can test isNumber without
	 * a null check. For example, 12 returns None.
	 */
	public static DialButtonType createNumber(int number) {
		DialButtonType type = DialButtonType.None;
		switch (number) {
			case 0: type = DialButtonType.Button0; break;
			case 1: type = DialButtonType.Button1; break;
			case 2: type = DialButtonType.Button2; break;
			case 3: type = DialButtonType.Button3; break;
			case 4: type = DialButtonType.Button4; break;
			case 5: type = DialButtonType.Button5; break;
			case 6: type = DialButtonType.Button6; break;
			case 7: type = DialButtonType.Button7; break;
			case 8: type = DialButtonType.Button8; break;
			case 9: type = DialButtonType.Button9; break;
		}
		return type;
	}
	
	/**
	 * Only Button0 through Button9 count as numbers. None and every action button return false.
	 */
	final public boolean isNumber() {
		switch (this) {
		case Button0:
		case Button1:
		case Button2:
		case Button3:
		case Button4:
		case Button5:
		case Button6:
		case Button7:
		case Button8:
		case Button9: return true;
		default: return false;
		}		
	}
}
