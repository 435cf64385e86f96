/*
 * Names the kinds of board events (incoming or outgoing messages and calls), each tied to the
 * string used to parse and print it; create turns a string back into a constant, and isCall and
 * isIncoming classify it.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.lib.xml.StringExtra;

public enum SCBoardEventType  {
	None(null),
	MessageIn("MessageIn"),
	MessageOut("MessageOut"),
	CallIn("CallIn"),
	CallOut("CallOut");
	
	private String _value;
	
	private SCBoardEventType(String name) {
		_value = name;
	}
	
	public final String value() {
		return _value;
	}

	public final static SCBoardEventType create(String value) {
	
		// The values array is filled on first use and reused; null or empty input returns null,
		// and since None's value is null it can never be matched.
		if(__values == null) __values = SCBoardEventType.values();
		if(StringExtra.isNullOrEmpty(value)) return null;
		for(SCBoardEventType t : __values) {
			if(value.equals(t.value())) {
				return t;
			}
		}
		return null;
	}
	private static SCBoardEventType __values[] = null;

	public final boolean isCall() {
		return (this == CallIn || this == CallOut);
	}
	
	public final boolean isIncoming() {
		return (this == CallIn || this == MessageIn);
	}
	
	public final String toString() {
		return _value;
	}
	
};
