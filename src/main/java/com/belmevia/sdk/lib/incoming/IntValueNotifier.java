/*
 * Eagerly created singleton Observable that stores an int and pushes each value it is given to its
 * observers.
 */
package com.belmevia.sdk.lib.incoming;

import java.util.Observable;

public final class IntValueNotifier extends Observable{
	private static IntValueNotifier instance = new IntValueNotifier();
	
	public static IntValueNotifier getInstance(){
		return instance;
	}
	
	private int value;
	
	private IntValueNotifier(){
		
	}
	
	/**
	 * Every call marks the object changed and notifies, even when the value equals the previous
	 * one. Observers receive the value boxed as an Integer.
	 */
	public void setValue(int value, final boolean force){
		this.value = value;
		setChanged();
		notifyObservers(value);

	}

}
