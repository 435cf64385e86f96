package com.belmevia.sdk.pub.eventbus.events;

import java.util.Arrays;

/**
 * This event AppSdk will fire once an ui Element receives a selection event. The implementation of the mediator 
 * interface has to fire this event from outside AppSDK and implement the handling of this selection. In this 
 * callback method an application should cancel the task that initated the mediator (e.g. returning to previous
 * activity or finishing an active activity).<br>
 * The <code>selKey</code> allows to assign multiple mediator to work in parallel, in order to do that, mediators
 * must use unique <code>selKey</code> values. 
 * <span class="simplyC_keyword">Source:</span>{@link SCEventSource#APP}<br> 
 * 
 *
 * @see {@link SCSelectionMediator}
 */
public class SCSelectionEvent  extends SCBaseEvent{

	/**
	 * Mutable through the setters, so handlers that share one instance see each other's changes.
	 */
	private String 		_selKey;
	private String[] 	_selection;

	/**
	 * Instsantiates a SelectionEvent
	 * 
	 * @param selKey unique key to identify the mediator
	 * @param selection the seleciton as array of multiple phones
	 */
	public SCSelectionEvent(String selKey, String[] selection) {
		// Uses the no-argument base constructor, so the source is APP.
		this._selKey 	= selKey;
		this._selection = selection;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null safely when no selection was set.
		return "SCSelectionEvent [_selection=" + Arrays.toString(_selection) + ", _selKey=" + _selKey	+ "]";
	}

	public String[] getSelection() {
		return _selection;
	}

	public void setSelection(String[] selection) {
		this._selection = selection;
	}

	public String getSelKey() {
		return _selKey;
	}

	public void setSelKey(String selKey) {
		this._selKey = selKey;
	}

}
