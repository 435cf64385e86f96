/*
 * Outcome of a validation; fromBoolean yields only Valid or Invalid.
 */
package com.belmevia.sdk.lib.validation;

public enum ValidationState
{
	Valid,
	Invalid,
	Idle;
	
	public static ValidationState fromBoolean(boolean value)
	{
		return value ? Valid : Invalid;
	}
	
}
