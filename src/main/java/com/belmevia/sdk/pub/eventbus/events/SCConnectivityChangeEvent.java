package com.belmevia.sdk.pub.eventbus.events;

import android.net.NetworkInfo;

import com.belmevia.sdk.pub.common.SCConnectivityStatus;

/**
 * This event type gets posted by {@link SCEventBus#post(Object)} when the network connectivity status change. 
 * Typically, UI components will update themselves when the connectivity status of the SDK changes.<br>
 * <span class="simplyC_keyword">Interface:</span>{@link SCConnectivityStatus}<br>
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#SIP} or {@link SCEventSource#API}<br>
 * 
 *
 * @see SCConnectivityStatus
 * @see SCEventBus
 */
public class SCConnectivityChangeEvent extends SCBaseEvent {
	
	private SCConnectivityStatus 	_status;
	private NetworkInfo				_ni;
	
	/**
	 * Uses the no-argument base constructor, so the source is always APP, whatever the doc block
	 * lists.
	 */
	public SCConnectivityChangeEvent(SCConnectivityStatus status, NetworkInfo ni){
		_status = status;
		_ni = ni;
	}

	/** Gets the connectivity status of the SDK.
	 * @see SCConnectivityStatus */
	public SCConnectivityStatus getStatus() { return _status; }
	/** Gets the network information object associated with this network connectivity status change */
	public NetworkInfo			getNetworInfo() { return _ni; }
	
	@Override
	public String toString() {
		// Appends the base toString, which repeats the class name and source.
		return "SCConnectivityChangeEvent{" +
				"_status=" + _status +
				", _ni=" + _ni +
				"} " + super.toString();
	}
}
