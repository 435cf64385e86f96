/*
 * Base for SDK events; it holds a final source tag that defaults to APP and prints it with the
 * concrete class name.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public abstract class SCBaseEvent {

	protected final SCEventSource	_source;
	
	public SCBaseEvent(){
		this(SCEventSource.APP);
	}
	
	public SCBaseEvent(SCEventSource source){
		_source = source;
	}

	public SCEventSource getSource(){
		return _source;
	}
	
	/**
	 * getClass() gives the runtime subclass, so subclasses without their own toString still print
	 * their own type name.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(this.getClass().getSimpleName()).append(" [_source=").append(getSource()).append("]").toString();
	}
}
