/*
 * Application states, each carrying a fixed status text that value() returns, such as "online".
 */
package com.belmevia.sdk.pub.core;

public enum AppStatus{
	Started("starting..."),
	Online("online"), 
	Offline("offline"), 
	Sleep("Sleeping..."),
	Connecting("connecting..."); 
	
	private final String _value;
	AppStatus(String value){
		_value = value;
	}
	
	public final String value(){return _value;}
}
