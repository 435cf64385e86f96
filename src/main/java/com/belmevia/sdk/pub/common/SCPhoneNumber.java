/*
 * Pairs a phone number string with its type and an optional caller-supplied tag, and sorts numbers
 * by type.
 */
package com.belmevia.sdk.pub.common;

public class SCPhoneNumber implements Comparable<SCPhoneNumber>{
	private SCPhoneNumberType _type;
	private String _number;
	private Object _tag;

	public SCPhoneNumber(SCPhoneNumberType type, String number){
		this(type, number, null);
	}

	public SCPhoneNumber(SCPhoneNumberType type, String number, Object tag){
		_type = type;
		_number = number;
		_tag = tag;
	}

	public Object getTag() {
		return _tag;
	}

	public void setTag(Object _tag) {
		this._tag = _tag;
	}

	public SCPhoneNumberType getType() {
		return _type;
	}

	public void setType(SCPhoneNumberType _type) {
		this._type = _type;
	}

	public String getNumber() {
		return _number;
	}

	public void setNumber(String _number) {
		this._number = _number;
	}

	@Override
	public int compareTo(SCPhoneNumber another) {
		// Only the type's order counts, so Work (0) sorts before Mobile (1) and Home (2) whatever
		// the digits are; both types must be non-null.
		return _type.order() - another.getType().order();
	}

}
