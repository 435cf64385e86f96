package com.belmevia.sdk.pub.eventbus.events;

/**
 * This event is raised by Core lib when a user has to be request to enter a phone number
 * in order to start the user verification process. This event delivers the name and a predefined
 * number (which may be empty) so the handler of this event can provide a phone number to the user
 * and allow him to modify it.<br>
 * <span class="simplyC_keyword">Interface:</span><code>SCPickNumberEvent</code><br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP}?<br>
 * 
 *
 * @see SCTransportFacade
 */
public class SCPickNumberEvent {

	/**
	 * SCPickNumberEvent does not extend SCBaseEvent, so it carries no source.
	 */
	private String _tag;
	private String _number;
	private String _name;

	public SCPickNumberEvent(String tag, String number, String name){
		_tag = tag;
		// May be empty when no number is predefined.
		_number = number;
		_name = name;
	}

	public String getNumber() {
		return _number;
	}

	public String getName() {
		return _name;
	}

	public String getTag() {
		return _tag;
	}

	@Override
	public String toString() {
		return "SCPickNumberEvent{" +
				"_tag='" + _tag + '\'' +
				", _number='" + _number + '\'' +
				", _name='" + _name + '\'' +
				'}';
	}
}
