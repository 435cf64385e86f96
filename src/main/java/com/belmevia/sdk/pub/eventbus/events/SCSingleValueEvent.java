package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/**
 * This is the base event type used in {@link SCEventBus}
 * 
 *
 * @param <T>
 * @see {@link SCEvent}
 * @see {@link SCEventBus}
 */
public abstract class SCSingleValueEvent<T> extends SCBaseEvent{

    /**
     * Final, so the payload reference never changes after construction.
     */
    private final T 			_value;
    
    /**
     * A value without a source is attributed to APP.
     */
    protected SCSingleValueEvent(T value){
    	this(SCEventSource.APP, value);
    }
    
    /**
     * Default constructor
     * @param value the value to transport
     * @see {@link #getValue()}
     */
    protected SCSingleValueEvent(SCEventSource source, T value){
    	super(source);
        this._value = value;
    }

    /**
     * Gets the event sources value.
     * @return the value as provided by constructor
     */
    public T getValue() {
        return _value;
    }

    @Override
    public String toString() {
        // Uses the runtime simple name, so each subclass prints its own type.
        return new StringBuilder().append(this.getClass().getSimpleName()).append(" [_value=").append(_value).append(", _source=").append(getSource()).append("]").toString();
    }

	
}
